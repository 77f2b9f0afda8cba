/*
 * Holds an ad consent answer and shows a yes/no dialog to collect it. The dialog is built on the
 * UI thread, makes web URLs in its text clickable, and cannot be cancelled without pressing a
 * button. Either button reports the answer to the delegate first and then to the shared mediation
 * object. setUserConsent keeps the answer in memory and stores it as "1" or "0" under
 * info_consent.
 */
package com.garmedex.mediationlayer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.garmedex.mediationlayer.GarmeDexMediationObject;

public class UserConsent {
    /**
     * Starts false and changes only through setConsentSetted; the dialog buttons do not set it.
     */
    private boolean consentSetted = false;
    private boolean userConsent;
    private ConsentDelegate delegate;

    public boolean isConsentSetted() {
        return consentSetted;
    }

    public boolean isUserConsent() {
        return userConsent;
    }

    public void setConsentSetted(boolean consentSetted) {
        this.consentSetted = consentSetted;
    }

    public void setDelegate(ConsentDelegate delegate) {

        this.delegate = delegate;
    }

    public void setUserConsent(boolean userConsent, Activity context) {
        this.userConsent = userConsent;
        String answer = userConsent ? "1":"0";
        MediationSharedPreferences.storeString("info_consent",answer, context);
    }

    public UserConsent(ConsentDelegate delegate){
        this.delegate = delegate;
    }

    /**
     * With this constructor, setDelegate must be called before the dialog is answered, because
     * both buttons call the delegate.
     */
    public UserConsent(){}

    public void showDialogUserConsent(final Activity context){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No dialog is shown for a finishing activity, so neither button callback runs and
                // no answer is reported.
                if(context.isFinishing()){
                    return;
                }
                SpannableString message = new SpannableString("The personal data that Sample Studio collects will be treated with the purpose of sending you ads suitable to your interests. Your data will not be disclosed to third parties without prior consent. \n\nYou can exercise your right of access, rectification, deletion and opposition, among others. For more information, including the data we collect, please visit our Privacy Policy:\n\nhttps://mediation.example/privacy\n\nI have read and understood Sample Studio's privacy policy and consent to the collection, storage and processing of my personal data.");
                // Marks the web address in the text as a link span. Taps only reach it once a
                // movement method is set on the shown message view.
                Linkify.addLinks(message, Linkify.WEB_URLS);


                // Not cancellable, so back presses and outside touches cannot close the dialog;
                // the only way out is Yes or No.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delegate.consentSetted(true);
                                GarmeDexMediationObject.INSTANCE.setUserConsent(true);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delegate.consentSetted(false);
                                GarmeDexMediationObject.INSTANCE.setUserConsent(false);
                            }
                        })
                        .setMessage(message)
                        .setCancelable(false);

                AlertDialog dialog = alertDialogBuilder.create();
                dialog.show();
                //Make the textview clickable. Must be called after show()
                ((TextView)dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }

    public interface ConsentDelegate{
        /**
         * Receives true for Yes and false for No.
         */
        void consentSetted(Boolean consented);
    }
}
