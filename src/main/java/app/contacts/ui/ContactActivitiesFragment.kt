/*
 * Shows a contact's activities in a list fed by a cursor loader that also picks a row to scroll
 * to, and can fetch more activities from the server. onCreateView reads the contact id from the
 * arguments before the base view is built. startLoader passes that id through a Bundle to
 * onCreateLoader, which creates ActivitiesCursorLoader. Tapping the get-more footer calls
 * onSessionChanged with 0 and the contact id, the same parameter shape that invokeMethod handles
 * itself when its first parameter is 0. handleEvent passes a non-empty error text on as another
 * event.
 */
package app.contacts.ui

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.model.Activity2
import app.communication.CommunicationHelper
import app.communication.CommunicationResult
import app.communication.DataException
import app.crm.screens.EndlessScrollListener
import app.crm.screens.SessionCheckActivity
import app.crm.sync.response.ActivitiesContract
import app.crm.sync.response.CrmSyncHandler
import app.crm.sync.response.CrmDatabase
import app.formatting.DateUtils2
import app.m1x.consumer.M1xWebServiceConsumer
import app.opportunity.activities.OpportunityActivitiesAdapter
import app.ui.adapter.ItemCallback
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.braletix.mobile.crm.CrmApplication
import com.braletix.mobile.crm.ui.activities.ActivitiesFragment
import com.braletix.mobile.crm.ui.contacts.ContactActivityDetailsActivity
import com.coinsglobal.crm.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoField

class ContactActivitiesFragment : ActivitiesFragment(),
        LoaderManager.LoaderCallbacks<Cursor>,
        ItemCallback<Activity2>, View.OnClickListener {
    /**
     * Set from the fragment arguments in onCreateView and read by startLoader and onClick; it
     * holds 0 until onCreateView has run.
     */
    private var contactId: Long = 0
    class ActivitiesCursorLoader(context: Context, private val contactId: Long) : ActivitiesFragment.ActivitiesLoader(context, ActivitiesContract.contentUri) {

        /**
         * Counts the contact's activities dated before today, then returns the full cursor for the
         * contact. targetPosition gets that count when it falls inside the cursor; otherwise it
         * gets the last row, or 0 for an empty cursor. Example: 12 rows with 5 before today gives
         * 5, and 5 rows all before today gives 4.
         */
        override fun loadInBackground(): Cursor {
            val doa = DateUtils2.instance.getCacheHelper(context).companyTypeTable ?: throw NullPointerException()
            // Today as a day count since the epoch with no time part, compared directly against
            // Activities.activityDate by the query below.
            val epochDayNoTime = LocalDate.now().getLong(ChronoField.EPOCH_DAY)
            val sql = "Activities.contactId=? AND Activities.activityDate<?"
            val params = arrayOf(contactId.toString(), epochDayNoTime.toString())
            val todayIndex = DatabaseUtils.queryNumEntries(doa.database, "Activities", sql, params).toInt()
            val c = doa.queryByContactId(contactId)
            val count = c.count
            if (todayIndex < count) {
                targetPosition = todayIndex
            } else {
                targetPosition = if (count > 0) count - 1 else 0
            }
            return c
        }
    }

    /**
     * Handles only calls whose first parameter is 0, with a contact id as the second; any other
     * first value goes to the base class. A contact that can't be found, or one with no sequence,
     * yields a result carrying a localized message and sends no request.
     */
    override fun invokeMethod(vararg parameters: Any?): CommunicationResult<*>? {
        val application = (host as SessionCheckActivity).application as CrmApplication
        val communicationHelper = application.commHelper as CrmSyncHandler
        if (parameters[0] as Int == 0) {
            val contactId = parameters[1] as Long
            val applicationContext = communicationHelper.application.applicationContext
            val database = communicationHelper.database as CrmDatabase
            val contact = database.gradeTable.getById(contactId)
            return if (contact == null) {
                CommunicationResult(applicationContext.getString(R.string.contact_not_exist_message))
            } else if (contact.hasSeq()) {
                val userId = contact.userId
                val payload: String
                val seq = contact.seq
                // The request body holds the contact's sequence in an array under ppc_seq, plus
                // the start date. A JSON failure is logged and returns an empty-message result
                // without sending anything.
                payload = try {
                    val json = JSONObject()
                    json.put("ppc_seq", JSONArray().put(seq))
                    //get latest synced end date
                    database.ensureOpen()
                    // The start date is the end date stored by the last fetch for this sequence.
                    // When none is stored, the entry with an empty key is used instead, so a
                    // contact's first fetch starts from that general date.
                    var endDate = database.syncDates.getValue("", 0, "ContactActivities", seq.toString())
                    if (TextUtils.isEmpty(endDate)) {
                        database.ensureOpen()
                        endDate = database.syncDates.getValue("", 0, "ContactActivities", "")
                    }
                    json.put("startDate", endDate)
                    json.toString()
                } catch (e: JSONException) {
                    CommunicationHelper.logRequestError("M1xPassThrough", "mku059", e)
                    return CommunicationResult("")
                }
                val webServiceName = "mku059"
                val tid = communicationHelper.name
                val response = communicationHelper.sendRequest(webServiceName, payload, tid)
                // The reply is parsed and saved only when the consumer reports success for this
                // transaction id and isCoinsTransaction is false. Otherwise the result carries the
                // DataException message.
                if (M1xWebServiceConsumer.isResponseSuccessful(tid) && !M1xWebServiceConsumer.isCoinsTransaction(tid)) {
                    //save response
                    try {
                        val syncService = communicationHelper.syncService
                        syncService.parseAndSaveActivities(userId, false, response)
                        //save endDate in Cache
                        val jsonObject = JSONObject(response)
                        val toTime = DateUtils2.instance.getStringOrEmpty2(jsonObject, "endDate")
                        val daos = syncService.daos
                        daos.putValue("", 0, "ContactActivities", seq.toString(), toTime)
                    } catch (e: JSONException) {
                        CommunicationHelper.logResponseError("M1xPassThrough", webServiceName, tid, e)
                    }
                    CommunicationResult("")
                } else {
                    CommunicationResult(DataException(3, null as String?).getMessage(applicationContext))
                }
            } else {
                CommunicationResult(applicationContext.getString(R.string.contact_not_submitted_message))
            }
        }
        return super.invokeMethod(*parameters)
    }

    /**
     * Requires the list to have a LinearLayoutManager; if the list has no layout manager, the
     * non-null assertion throws.
     */
    override fun createScrollListener(): ActivitiesFragment.StickyHeaderScrollListener {
        val mLayoutManager = activitiesRecyclerView.layoutManager as LinearLayoutManager?
        return StickyHeaderScrollListener(mLayoutManager!!, activitiesRecyclerView!!, true)
    }

    override fun setUpAdapter() {
        adapter = OpportunityActivitiesAdapter(context, this)
    }

    /**
     * Uses loader id 1 with the contact id in the bundle. initLoader reuses an existing loader
     * with that id instead of creating another.
     */
    override fun startLoader() {
        val args = Bundle().apply {
            putLong(CONTACT_ID_ARG, contactId)
        }
        loaderManager.initLoader(1, args, this)
    }

    override fun openActivityDetails(item: Activity2, editMode: Boolean) {
        ContactActivityDetailsActivity.start(context, item, editMode)
    }

    override fun getLayoutResId() = R.layout.opportunity_activities_fragment
    override fun setActionBarTitle() {}

    /**
     * Only the get-more footer is handled; it requests more activities for this fragment's
     * contact.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.getMoreFooter) {
            onSessionChanged(true, 0, contactId)
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val contactId = args!!.getLong(CONTACT_ID_ARG)
        val context = context!!
        return ActivitiesCursorLoader(context, contactId)
    }

    /**
     * The arguments must be present or this throws. The footer starts visible, and
     * GetMoreScrollListener then shows or hides it as the list scrolls; that listener is added
     * only when the layout manager is linear.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val arguments = arguments!!
        contactId = arguments.getLong(CONTACT_ID_ARG)
        val view = super.onCreateView(inflater, container, savedInstanceState)
        getMore.setOnClickListener(this)
        getMore.visibility = View.VISIBLE
        val layoutManager = activitiesRecyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            activitiesRecyclerView.addOnScrollListener(GetMoreScrollListener(layoutManager))
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows the get-more footer when the list nears its end and hides it otherwise. An inner
     * class, so its fragment is set before EndlessScrollListener's constructor first calls back.
     */
    inner class GetMoreScrollListener(
            layoutManager: RecyclerView.LayoutManager
    ) : EndlessScrollListener(layoutManager as LinearLayoutManager?, true) {
        override fun onNearEnd() {
            getMore.visibility = View.VISIBLE
        }

        override fun onAwayFromEnd() {
            getMore.visibility = View.GONE
        }
    }

    /**
     * Consumes event -2 with arg 0, treating data as an error string and re-sending it as event -7
     * only when it is non-empty. Every other event returns false.
     */
    override fun handleEvent(eventId: Int, eventArg: Int, data: Any?): Boolean {
        if (eventId == -2 && eventArg == 0) {
            val error = data as String
            if (!TextUtils.isEmpty(error)) {
                sendEvent(-7, -1, error, true)
            }
            return true
        }
        return false
    }

    companion object {
        /**
         * ContactSummaryFragment's pager adapter writes this same key as a literal string, so the
         * two must stay equal.
         */
        private const val CONTACT_ID_ARG = "CONTACT_ID_ARG"
    }
}
