/*
 * Hosts a contact's details, activities and notes pages in tabs, and switches the floating buttons
 * to match the page shown. onCreate restores the contact from saved state or from the arguments
 * and builds the page list. onCreateView hands that list to SummaryPagerAdapter, which builds each
 * page with the contact's id. Page changes tell the hosting activity, through
 * OnActivitiesTabSelectedListener, whether the activities page is showing. The contact is written
 * back to the saved state so a recreated fragment finds it again.
 */
package app.contacts.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.crm.screens.CrmAppHelper
import app.crm.screens.FragmentEntry
import app.res.ViewIds
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.braletix.mobile.crm.model.Contact
import com.braletix.mobile.crm.model.NoteType
import com.braletix.mobile.crm.ui.contacts.ContactDetailsFragment
import com.braletix.mobile.crm.ui.contacts.ContactsDetailsActivity
import com.braletix.mobile.crm.ui.notes.NotesDetailsActivity
import com.braletix.mobile.crm.ui.opportunities.notes.NotesFragment
import com.coinsglobal.crm.R
import com.google.android.material.tabs.TabLayout
import com.belroren.mcommons.widget.FloatingActionButton

class ContactSummaryFragment : CrmAppHelper() {
    /**
     * Set in onCreate before any view exists. The pager adapter, both buttons and the action bar
     * subtitle all read it.
     */
    lateinit var contact: Contact

    /**
     * pageInfos pairs page fragment classes and titles
     */
    lateinit var pageInfos: Array<FragmentEntry>
    /**
     * Assigned in onAttach by casting the context, so a host that doesn't implement
     * OnActivitiesTabSelectedListener fails with a ClassCastException when the fragment attaches.
     */
    lateinit var onContactActivitiesFragmentSelectedListener: OnActivitiesTabSelectedListener
    /**
     * Called when a fragment is first attached to its context.
     * [.onCreate] will be called after this.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        onContactActivitiesFragmentSelectedListener = context as OnActivitiesTabSelectedListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new fragment reads the contact from its arguments, and a recreated one reads it from
        // saved state. Both use the key "contact", and a missing value throws.
        if (savedInstanceState == null) {
            val arguments = requireArguments()
            contact = arguments.getParcelable("contact")!!
        } else {
            contact = savedInstanceState.getParcelable("contact")!!
        }
        val context = context!!
        // This order fixes the tab order and the positions that onPageSelected and the adapter
        // look up: details 0, activities 1, notes 2.
        pageInfos = arrayOf(
                FragmentEntry(ContactDetailsFragment::class.java, context.getString(R.string.details_tab_label)),
                FragmentEntry(ContactActivitiesFragment::class.java, context.getString(R.string.activities_tab_label)),
                FragmentEntry(NotesFragment::class.java, context.getString(R.string.notes_tab_label)))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.summary_fragment, container, false)
        if (view != null) {
            // Page fragments go through the child fragment manager, so they belong to this
            // fragment rather than to the activity.
            val adapter = SummaryPagerAdapter(childFragmentManager, pageInfos, contact)
            view.findViewById<ViewPager>(ViewIds.viewPager)!!.setAdapter(adapter)
            view.findViewById<TabLayout>(ViewIds.slidingTabs)!!.setupWithViewPager(view.findViewById(ViewIds.viewPager))
            // The details page shows the edit button and the notes page shows the add button. The
            // activities page changes neither, leaving whichever was last shown. The listener gets
            // true only for the activities page and false for the others.
            view.findViewById<ViewPager>(ViewIds.viewPager)!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    val fragmentCls = pageInfos[position].fragmentClass
                    if (fragmentCls == ContactDetailsFragment::class.java) {
                        requireView().findViewById<FloatingActionButton>(ViewIds.editFab)!!.show()
                        requireView().findViewById<FloatingActionButton>(ViewIds.addFab)!!.hide()
                    } else if (fragmentCls == NotesFragment::class.java) {
                        requireView().findViewById<FloatingActionButton>(ViewIds.addFab)!!.show()
                        requireView().findViewById<FloatingActionButton>(ViewIds.editFab)!!.hide()
                    }
                    if (pageInfos[position].fragmentClass == ContactActivitiesFragment::class.java) {
                        onContactActivitiesFragmentSelectedListener.onActivitiesTabSelected(true)
                    } else {
                        onContactActivitiesFragmentSelectedListener.onActivitiesTabSelected(false)
                    }
                }
            })
            view.findViewById<View>(ViewIds.addFab)!!.setOnClickListener {
                // The current user must be set here or the assertion throws; that user's
                // defaultKco is passed with the contact to the notes screen.
                var kcoId = crmApplication.currentUser!!.defaultKco
                NotesDetailsActivity.launchContactNotes(view.context, contact, kcoId)
            }
            view.findViewById<View>(ViewIds.editFab)!!.setOnClickListener { ContactsDetailsActivity.start(view.context, contact, true) }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The title and subtitle are reapplied on every resume, and skipped when the host has no
     * support action bar.
     */
    override fun onResume() {
        super.onResume()
        val activity = host
        val actionBar = activity.supportActionBar
        if (actionBar != null) {
            actionBar.setTitle(requireContext().getString(R.string.contact_details))
            actionBar.setSubtitle(contact.fullContName)
        }
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("contact", contact)
    }

    /**
     * Implemented by the hosting context; it receives true when the activities page is selected
     * and false for any other page.
     */
    interface OnActivitiesTabSelectedListener {
        fun onActivitiesTabSelected(selected: Boolean)
    }

    /**
     * FragmentStatePagerAdapter destroys page fragments that move off screen and keeps their saved
     * state, so getItem can run again for the same position.
     */
    class SummaryPagerAdapter(fm: FragmentManager, private val pageInfos: Array<FragmentEntry>, private val contact: Contact) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return pageInfos.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return pageInfos[position].tag
        }

        /**
         * Each page gets the contact's id through its arguments, and an unrecognised class falls
         * back to the details page. The activities key must match ContactActivitiesFragment's
         * private CONTACT_ID_ARG.
         */
        override fun getItem(position: Int): Fragment {
            val fragmentCls: Class<out Fragment>? = pageInfos[position].fragmentClass
            val fragment: Fragment
            if (fragmentCls == ContactDetailsFragment::class.java) {
                val id = contact.id
                fragment = ContactDetailsFragment.newInstance(id)
            } else if (fragmentCls == ContactActivitiesFragment::class.java) {
                val contactId = contact.id
                fragment = ContactActivitiesFragment()
                val b = Bundle()
                b.putLong("CONTACT_ID_ARG", contactId)
                fragment.setArguments(b)
            } else if (fragmentCls == NotesFragment::class.java) {
                val contactId = contact.id
                fragment = com.braletix.mobile.crm.ui.notes.NotesFragment()
                val b = Bundle()
                b.putLong("parentId", contactId)
                b.putSerializable("parentNoteType", NoteType.CONTACT)
                fragment.setArguments(b)
            }
            else {
                val id = contact.id
                fragment = ContactDetailsFragment.newInstance(id)
            }
            return fragment
        }
    }
}
