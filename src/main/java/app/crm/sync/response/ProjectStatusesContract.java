/*
 * Column lists for project statuses and sub-statuses, each qualified by its table but not aliased.
 */
package app.crm.sync.response;

import android.net.Uri;

import app.communication.BaseContract;

@SuppressWarnings("unused")
public final class ProjectStatusesContract extends BaseContract {
    static {
        // the parsed URI is not kept
        Uri.parse("content://com.coinsglobal.crm/project_statuses");
    }

    public static final String[] statusProjection = new String[]{"ProjectStatuses._id", "ProjectStatuses.code", "ProjectStatuses.desc", "ProjectStatuses.userAllowed", "ProjectStatuses.dormant"};
    /**
     * Both arrays contain _id, code and dormant, so a query selecting both sets together would
     * return repeated column names in its cursor.
     */
    public static final String[] subStatusProjection = new String[]{"ProjectSubStatuses._id", "ProjectSubStatuses.code", "ProjectSubStatuses.sub_desc", "ProjectSubStatuses.def_win_prob", "ProjectSubStatuses.status", "ProjectSubStatuses.defaultCloseDateToToday", "ProjectSubStatuses.dormant", "ProjectSubStatuses.stageSequence", "ProjectSubStatuses.stageQualifier"};

}
