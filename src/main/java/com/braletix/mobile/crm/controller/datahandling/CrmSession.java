/*
 * Session subclass adding a static current instance, an opportunity id and an initialized flag
 * that CrmApplication reads and sets.
 */
package com.braletix.mobile.crm.controller.datahandling;

import com.belroren.mcommons.controller.datahandling.Session;
import com.belroren.mcommons.model.User;

public class CrmSession extends Session {

    public static final long serialVersionUID = 1L;

    public static CrmSession current;

    public long opportunityId;

    public boolean isInitialized;

    public CrmSession(String userId, long timeout, User currentUser) {
        super(userId, timeout, currentUser);
    }
}
