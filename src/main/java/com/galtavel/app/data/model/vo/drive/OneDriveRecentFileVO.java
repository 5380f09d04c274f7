package com.galtavel.app.data.model.vo.drive;

import com.mailapp.core.data.base.PagedListVO;

/**
 * Page of recently used OneDrive files.
 */
public class OneDriveRecentFileVO extends PagedListVO<RecentFileVO> {
}
