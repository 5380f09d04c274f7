package com.galtavel.app.data.source;

import com.galtavel.app.data.model.vo.ConfigVO;
import com.galtavel.app.data.model.vo.amos.SignUpVO;
import com.galtavel.app.data.model.vo.amos.SyncTokenVO;
import com.galtavel.app.data.model.vo.amos.UserVO;

import tasks.Task;

/**
 * Calls to the Amos backend, each run asynchronously as a Task.
 */
public interface AmosApiSource {
    Task<UserVO> signUp(SignUpVO signUp);
    Task<UserVO> addAccount(SignUpVO signUp);
    Task<ConfigVO> getConfigApp();
    Task<Object> uploadSettings(UserVO settings);
    Task<Object> syncToken(SyncTokenVO token);
}
