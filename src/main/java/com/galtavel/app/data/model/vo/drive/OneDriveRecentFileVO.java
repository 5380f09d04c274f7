/*
 * Concrete MessageList whose element type is fixed to RecentFileVO, for deserializing recent-file
 * lists.
 */
package com.galtavel.app.data.model.vo.drive;

import app.common.model.MessageList;

public class OneDriveRecentFileVO extends MessageList<RecentFileVO> {
}
