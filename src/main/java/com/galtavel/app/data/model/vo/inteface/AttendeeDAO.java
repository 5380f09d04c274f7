/*
 * Read-only view of one event attendee: address, response status and type.
 */
package com.galtavel.app.data.model.vo.inteface;

import com.galtavel.app.data.model.vo.EmailAddressVO;
import com.galtavel.app.data.model.vo.StatusVO;

public interface AttendeeDAO {
    EmailAddressVO getEmailAddress();
    StatusVO getStatus();
    String getType();
}
