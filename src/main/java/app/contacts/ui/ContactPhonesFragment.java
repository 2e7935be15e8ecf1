/*
 * Shows a dialog with up to three phone rows (mobile, work, private) filled from the fragment
 * arguments, and dials the number of whichever row is tapped. onCreateView reveals a row only when
 * its argument string is non-empty. It then stores the number in the row's tag and makes this
 * fragment the row's click listener. onClick reads that tag back and hands it to the dial helper.
 * Rows for absent or empty numbers keep the visibility the layout gives them and get no listener.
 */
package app.contacts.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coinsglobal.crm.R;
import com.belroren.mcommons.controller.datahandling.Preferences;

import androidx.fragment.app.DialogFragment;

public class ContactPhonesFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.contact_phones_fragment, container, false);

        Bundle args = getArguments();
        // Without arguments no row is changed, so the dialog shows the layout exactly as inflated.
        if (args != null) {
            View layoutView = Preferences.findRequiredView(root, R.id.contact_mobile);

            String mobilePhone = args.getString("MOBILE_PHONE_KEY");
            if(!TextUtils.isEmpty(mobilePhone)) {
                layoutView.setVisibility(View.VISIBLE);
                layoutView.setOnClickListener(this);
                // The tag carries the number to onClick, which is how one listener serves all
                // three rows.
                layoutView.setTag(mobilePhone);
                TextView textView = (TextView) Preferences.findRequiredView(root, R.id.mobile_number);
                textView.setText(mobilePhone);
            }

            layoutView = Preferences.findRequiredView(root, R.id.contact_phone);
            String workPhone = args.getString("WORK_PHONE_KEY");
            if(!TextUtils.isEmpty(workPhone)) {
                layoutView.setVisibility(View.VISIBLE);
                layoutView.setOnClickListener(this);
                layoutView.setTag(workPhone);
                TextView textView = (TextView) Preferences.findRequiredView(root, R.id.phone_number);
                textView.setText(workPhone);
            }

            layoutView = Preferences.findRequiredView(root, R.id.contact_private);
            String privatePhone = args.getString("PRIVATE_PHONE_KEY");
            if(!TextUtils.isEmpty(privatePhone)) {
                layoutView.setVisibility(View.VISIBLE);
                layoutView.setOnClickListener(this);
                layoutView.setTag(privatePhone);
                TextView textView = (TextView) Preferences.findRequiredView(root, R.id.private_number);
                textView.setText(privatePhone);
            }
        }

        return root;
    }

    @Override
    public void onClick(View view) {
        String numberId = (String)view.getTag();
        Preferences.dialPhone(getContext(), numberId);
    }
}
