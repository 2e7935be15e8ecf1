/*
 * Runs numbered data-loading steps while the login wait screen is shown, then opens the main
 * screen. The base class calls fetchData with a step number as the first parameter. Each step
 * pulls one service's data or one kind of notes through commHelper and wraps the objects in a
 * CommunicationResult. Step 20 also starts a background job for opportunity activities and notes.
 * When loading ends, onLoadFinished marks the session initialized and asks once for any missing
 * location or notification permissions. MainActivity then opens either right away or from
 * onRequestPermissionsResult after the user answers.
 */
package com.braletix.mobile.crm.ui.login

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.base.BaseLoginWaitActivity
import app.communication.BaseDao
import app.communication.CommunicationResult
import app.crm.sync.response.CrmDatabase
import app.crm.sync.response.CrmSyncHandler
import app.crm.cache.fetch.NoteFetcher
import app.res.permission.PermissionRequest
import com.braletix.mobile.crm.CrmApplication
import com.braletix.mobile.crm.model.NoteType
import com.braletix.mobile.crm.ui.MainActivity
import com.belroren.mcommons.controller.datahandling.Preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.ArrayList
import timber.log.Timber

class LoginWaitActivity : BaseLoginWaitActivity<CrmSyncHandler, CrmApplication>() {

    /**
     * Permissions asked for after loading; its requested flag, set when the dialog is shown, stops
     * this class from asking a second time.
     */
    @SuppressLint("InlinedApi")
    private val requiredPermissions = PermissionRequest(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS
    )
    /**
     * Matched in onRequestPermissionsResult to tell this request apart from those the base class
     * handles.
     */
    private val permissionRequestCode = 1

    override fun fetchData(vararg parameters: Any?): CommunicationResult<*>? {
        // A non-null result from the base class wins, so the steps it handles never reach the when
        // below.
        val result = super.fetchData(*parameters)
        if (result != null) {
            return result
        }
        // True once a previous load in this application has reached onLoadFinished; it decides
        // whether the cached lookup tables in steps 2 and 3 are fetched again.
        val isOffline = application.isSessionInitialized
        // The step number must be an Int in parameters[0], or this throws. Steps outside 0..20
        // fetch nothing and return an empty result flagged true.
        val op = parameters[0] as Int
        val objects: MutableList<Any> = ArrayList()
        var success: Boolean? = null
        when (op) {
            // Offline, step 0 fetches nothing. Online, an empty answer triggers
            // commHelper.loadHiddenFieldsAndLabels().
            0 -> if (!isOffline) {
                objects.addAll(commHelper.fetchServiceData("mku047", true))
                if (objects.isEmpty()) {
                    commHelper.loadHiddenFieldsAndLabels()
                }
            }
            // The Boolean passed with each service code is true for most steps and false for steps
            // 2 and 3, the two that check local tables first.
            1 -> objects.addAll(commHelper.fetchServiceData("mku021", true))
            2 -> {
                val commHelper = commHelper
                val tempList: MutableList<Any> = ArrayList()
                val database = commHelper.database as CrmDatabase
                val statusTable = database.priorityTable
                val priorityTable = database.journalTable
                // Fetches when the Statuses or Priorities table is empty, or when the session
                // isn't initialized yet. For example, on a repeat load with both tables filled the
                // step is skipped and returns an empty result.
                if (Preferences.isTableEmpty(statusTable.database, "Statuses") || Preferences.isTableEmpty(priorityTable.database, "Priorities") || !isOffline) {
                    tempList.addAll(commHelper.fetchServiceData("mku023", false))
                }
                objects.addAll(tempList)
            }
            3 -> {
                val commHelper = commHelper
                val tempList: MutableList<Any> = ArrayList()
                // Same rule for the Country table: fetched on a first load, or whenever the table
                // is empty.
                if (Preferences.isTableEmpty((commHelper.database as CrmDatabase).countryTable.database, "Country") || !isOffline) {
                    tempList.addAll(commHelper.fetchServiceData("mku053", false))
                }
                objects.addAll(tempList)
            }
            4 -> objects.addAll(commHelper.fetchServiceData("mku048", true))
            5 -> objects.addAll(commHelper.fetchServiceData("mku049", true))
            6 -> objects.addAll(commHelper.fetchServiceData("mku033", true))
            7 -> objects.addAll(commHelper.fetchServiceData("mku019", true))
            8 -> objects.addAll(commHelper.fetchServiceData("mku043", true))
            9 -> objects.addAll(commHelper.fetchServiceData("mku056", true))
            10 -> objects.addAll(commHelper.fetchServiceData("mku039", true))
           11 -> objects.addAll(commHelper.fetchServiceData("mku044", true))
            12 -> objects.addAll(commHelper.fetchServiceData("mku052", true))
            13 -> objects.addAll(commHelper.fetchServiceData("mku037", true))
            14 -> objects.addAll(commHelper.fetchServiceData("mku022", true))
            15 -> objects.addAll(commHelper.fetchServiceData("mku041", true))
            16 -> objects.addAll(commHelper.fetchServiceData("mku031", true))
            17 -> objects.addAll(commHelper.fetchServiceData("mku058", true))
            18 -> objects.addAll(commHelper.fetchServiceData("mku014", true))
            // Steps 19 and 20 load the current user's company and contact notes through
            // NoteFetcher rather than a service code.
            19 -> objects.addAll(NoteFetcher(commHelper, application, commHelper.currentUser.id, NoteType.COMPANY).fetchNotes())
            20 -> {
                objects.addAll(NoteFetcher(commHelper, application, commHelper.currentUser.id, NoteType.CONTACT).fetchNotes())
                // Opportunity activities and notes are synced in the background
                GlobalScope.launch(Dispatchers.IO) {
                    val commHelper = commHelper
                    val database = commHelper.database as CrmDatabase
                    // The coroutine runs on the IO dispatcher in GlobalScope, so it is not tied to
                    // this activity; the database is opened before any query.
                    database.ensureOpen()
                    // An empty stored sync date for OpportunityActivities skips the
                    // per-opportunity fetches, but syncCompaniesNeedingLocation still runs.
                    val response = database.syncDates.getValue("", 0, "OpportunityActivities", commHelper.currentUser.id)
                    val activityTable = database.activityTable
                    if (!TextUtils.isEmpty(response)) {
                        val userId = commHelper.currentUser.id
                        var cursor: Cursor? = null
                        val pijNums: MutableList<String> = ArrayList()
                        try {
                            // Collects a non-empty pij_num from each of the user's own
                            // opportunities (is_my = 1). The cursor is closed in finally, before
                            // any network call, even if reading fails.
                            cursor = activityTable.database.query("Opportunities", arrayOf("pij_num"), "Opportunities.userId = ? AND Opportunities.pij_num <> ''  AND Opportunities.is_my = 1", arrayOf(userId), null, null, null)
                            while (cursor!!.moveToNext()) {
                                pijNums.add(cursor.getString(cursor.getColumnIndex("pij_num")))
                            }
                        } finally {
                            BaseDao.closeCursor(cursor)
                        }
                        // Two calls per opportunity run in sequence, so 3 matching rows give 3
                        // activity fetches and 3 note fetches.
                        for (pijNum in pijNums) {
                            commHelper.fetchOpportunityActivities(commHelper.currentUser.id, pijNum)
                            commHelper.fetchOpportunityNotes(commHelper.currentUser.id, pijNum)
                        }
                    }
                    commHelper.syncCompaniesNeedingLocation(commHelper.currentUser.id)
                }
            }
        }
        // The flag is true when nothing was fetched; otherwise it is the success value, which this
        // method leaves null.
        return CommunicationResult(if (objects.isEmpty()) true else success, objects)
    }

    override fun onLoadFinished() {
        Timber.tag("LoginWaitActivity").d("Everything done")

        application.startAlarm(false)

        // Setting this makes isOffline true in later fetchData calls, so steps 0, 2 and 3 then
        // rely on cached data.
        application.isSessionInitialized = true
        var requesting = false
        // Asks at most once; if the request was already made, or nothing is missing, MainActivity
        // opens directly below.
        if (!requiredPermissions.requested) {
            val permissions = requiredPermissions.permissions
            // Null permissions only log a warning and fall through to opening MainActivity.
            if (permissions == null) {
                Timber.w("The setStartRequiredPermissions as not called")
            } else {
                val missing: MutableList<String> = ArrayList(permissions.size)
                // POST_NOTIFICATIONS can only be requested from API 33 on
                val notificationsSupported = Build.VERSION.SDK_INT >= 33
                for (permission in permissions) {
                    // Below API 33, POST_NOTIFICATIONS is left out of the check. For example, on
                    // API 31 with both location permissions granted, missing stays empty and no
                    // dialog appears.
                    if ((notificationsSupported || permission != Manifest.permission.POST_NOTIFICATIONS) && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission)
                    }
                }
                val toRequest = missing.toTypedArray()
                if (toRequest.isNotEmpty()) {
                    requiredPermissions.requested = true
                    // Opening MainActivity is then left to onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, toRequest, permissionRequestCode)
                    requesting = true
                }
            }
        }
        if (!requesting) {
            openActivity(MainActivity::class.java, true)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        // Opens MainActivity whatever the user granted or denied; other request codes go to the
        // base class.
        if (requestCode == permissionRequestCode) {
            openActivity(MainActivity::class.java, true)
        } else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

}
