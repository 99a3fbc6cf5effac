/*
 * Builds one of three alert dialogs for DialogTTSActivity, chosen from its launch intent extras: a
 * picker for how to install voice data, an offer to install missing Ivona packages, or a chooser
 * among installed TTS engines. The button and key listeners in this package hold this fragment,
 * read or write its package-private fields (selectedVoice, ivonaEnabled, ivonaPackage, ttsVoices),
 * and then set a result code on the hosting activity and finish it. The Ivona text and store
 * target come from the package checks in needsTtsExtension and buildInstallMessage.
 */
package com.jalrelix.onee.tts;

import android.support.v4.app.DialogFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.spanish.R;

import java.util.ArrayList;

public class VoiceInstallDialog extends DialogFragment {

    /**
     * Assigned only by InstallTtsDataClickListener, just before it starts the install-TTS-data
     * action.
     */
    Intent installIntent;
    /**
     * Radio id chosen in the install picker. It stays 0 until the user taps a button, because the
     * default check happens before TtsCheckedListener is attached.
     */
    int selectedVoice;
    /**
     * Starts true, but createDialog sets it to false for the Ivona dialog; the No button and the
     * back key store it under ivonaKey.
     */
    boolean ivonaEnabled=true;
    private String ivonaHint="For better voice you can install Ivona.";
    private String ivonaMissingText="For Ivona voice to work properly you miss one Ivona package.";
    /**
     * Package whose store page Yes opens. buildInstallMessage sets it; if both Ivona packages are
     * present, it keeps its previous value, which is null at first.
     */
    String ivonaPackage;
    /**
     * Lines naming the missing Ivona packages. Only buildInstallMessage writes it, and it stays
     * empty while both packages are found.
     */
    private String missingPackages="";
    private String installPrompt="";
    private String dialogMessage="";
    private String ttsExtendedMessage="On devices < 2.2 to work Ivona voice properly you need TTS extended.\nDo you want to install it now?";
    CharSequence[] dontShowAgainOption={"\nDo not show this dialog again!"};
    /**
     * One checked flag per entry of dontShowAgainOption, so a single false slot.
     */
    boolean[] dontShowAgainChecked = new boolean[dontShowAgainOption.length];
    /**
     * Raw list expected to hold TtsEngineInfo, filled from the ttslist extra for the chooser.
     * SaveVoiceClickListener reads the selected flags from it.
     */
    ArrayList ttsVoices;

    /**
     * The fragment gets no arguments bundle; onCreateDialog reads DialogTTSActivity.launchIntent
     * instead.
     */
    public static VoiceInstallDialog newInstance() {
        return new VoiceInstallDialog();
    }
    /**
     * tts=false gives the install picker and tts=true the Ivona offer. ttsinstalled=true gives the
     * chooser only when there is no tts extra. For example, extras {tts:true, ttsinstalled:true}
     * yield the Ivona dialog. With none of these, it returns null.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog=null;

        if(DialogTTSActivity.launchIntent.hasExtra("tts")&&
                !DialogTTSActivity.launchIntent.getBooleanExtra("tts", false)){
            dialog=createDialog(TtsDialogType.TTSINSTALL);
        }else
        if(DialogTTSActivity.launchIntent.hasExtra("tts")&&
                DialogTTSActivity.launchIntent.getBooleanExtra("tts", false)){
                dialog=createDialog(TtsDialogType.IVONAINSTALL);
        }else if(DialogTTSActivity.launchIntent.hasExtra("ttsinstalled")&&
                DialogTTSActivity.launchIntent.getBooleanExtra("ttsinstalled", false)){
            dialog=createDialog(TtsDialogType.TTSCHOOSER);
        }

        return dialog;
    }

    public Dialog createDialog(TtsDialogType type){
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(DialogTTSActivity.appContext);


        switch (type) {
            case TTSINSTALL:
                View chooserView = inflater.inflate(R.layout.ttschooser, null);
                builder.setView(chooserView);
                RadioGroup radioGroup = (RadioGroup) chooserView.findViewById(R.id.radioGroup1);

                // check fires before the listener below is set, so selectedVoice stays 0. The
                // default branch of InstallTtsDataClickListener then acts like radio0.
                radioGroup.check(R.id.radio0);// by default the first choice

                // radio group listener
                radioGroup.setOnCheckedChangeListener(new TtsCheckedListener(this));

                builder.setTitle("Install voice data!").setPositiveButton("Ok", new InstallTtsDataClickListener(this))
                        .setNegativeButton("Cancel", new CancelClickListener(this));

                dialog = builder.create();
                // Back finishes with result 3 through BackKeyListener, the same code Cancel gives.
                dialog.setOnKeyListener(new BackKeyListener(this));
                break;

            case IVONAINSTALL:
                View view = inflater.inflate(R.layout.ttsdialog, null);
                builder.setView(view);
                TextView infoText=(TextView)view.findViewById(R.id.textView1);
                // the check rebuilds dialogMessage, so it has to run before the message is read
                String message=needsTtsExtension()?ttsExtendedMessage:dialogMessage;
                infoText.setText(message);

                // Whatever this flag holds is what the No button or back key stores under
                // DialogTTSActivity.ivonaKey.
                ivonaEnabled=false;

                // Yes opens a store page and returns result 1; No saves the flag and returns
                // result 5.
                builder.setTitle("Ivona voice")
                        .setPositiveButton("Yes", new MarketClickListener(this))
                        .setNegativeButton("No", new SavePreferenceClickListener(this));

                dialog = builder.create();
                dialog.setOnKeyListener(new SavePreferenceKeyListener(this));
                break;

            case TTSCHOOSER:
                View ttsView=inflater.inflate(R.layout.ttsinstalledchooser, null);
                builder.setView(ttsView);
                LinearLayout mContainerView = (LinearLayout) ttsView.findViewById(R.id.li);
                // populateVoiceList casts each element to TtsEngineInfo, so the extra must carry
                // those.
                ttsVoices=DialogTTSActivity.launchIntent.getParcelableArrayListExtra("ttslist");
                populateVoiceList(getActivity(), mContainerView, ttsVoices);

                // The only button is Ok. Back goes through ChooserKeyListener, which returns
                // result 4 without saving.
                builder.setTitle("Choose voice!").setPositiveButton("Ok", new SaveVoiceClickListener(this));

                dialog = builder.create();
                dialog.setOnKeyListener(new ChooserKeyListener(this));
                break;
        }


        return dialog;
    }



    /**
     * Adds one radio button per engine, showing its label and, when the package manager finds it,
     * its app icon. It stores each button's id in the engine entry. The entry whose name equals
     * the saved ttsKey preference is checked and marked selected; if none matches, the first entry
     * is. voices must be non-empty, since get(0) is read when nothing matched.
     */
    public void populateVoiceList(Context c, ViewGroup container, ArrayList voices) {
        RadioGroup voiceGroup = (RadioGroup) container.findViewById(R.id.ttsRadioGroup);
        boolean selectOneDone=false;
        RadioButton ttsOption;
        for (int i = 0; i < voices.size(); i++) {
            ttsOption = new RadioButton(c);
            ttsOption.setText(((TtsEngineInfo)voices.get(i)).getLabel());
            try {
                // A package the package manager cannot find only leaves that button without an
                // icon; the entry is still listed.
                Drawable icon=c.getPackageManager().getApplicationIcon(((TtsEngineInfo)voices.get(i)).getName());
                ttsOption.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            // The radio button id is read after addView, so it stores the id the group's button carries.
            // VoiceSelectListener maps checked ids back to engines through it.
            voiceGroup.addView(ttsOption);
            ((TtsEngineInfo)voices.get(i)).setRadioButtonId(ttsOption.getId());
            // Each entry matching the saved name is marked selected. The group keeps only the last
            // one checked, while SaveVoiceClickListener takes the first marked entry.
            if(((TtsEngineInfo)voices.get(i)).getName().equals(DialogTTSActivity.preferences.getString(DialogTTSActivity.ttsKey, ""))){
                voiceGroup.check(((TtsEngineInfo)voices.get(i)).getRadioButtonId());
                ((TtsEngineInfo)voices.get(i)).setSelected(true);
                selectOneDone=true;
            }
        }
        // Attached after the initial checks, so those checks do not reach VoiceSelectListener; the
        // selected flags above are set by hand instead.
        voiceGroup.setOnCheckedChangeListener(new VoiceSelectListener(this, voices));

        //select the first option on default
        if(selectOneDone==false){
            voiceGroup.check(((TtsEngineInfo)voices.get(0)).getRadioButtonId());
            ((TtsEngineInfo)voices.get(0)).setSelected(true);
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException for an absent package, so reaching the next line
     * means the package exists.
     */
    public boolean isPackageInstalled(String packageName) {
        PackageManager pm=getActivity().getPackageManager();
        boolean packageFlag=false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            packageFlag=true;
        } catch (NameNotFoundException e) {
            // not installed
        }
        return packageFlag;
    }

    /**
     * Sets dialogMessage, missingPackages and ivonaPackage according to which Ivona packages are
     * absent. For example, if the voice is installed and the engine is missing, the text is
     * ivonaMissingText plus "+IVONA Text-to-Speech HQ", and ivonaPackage becomes
     * ivonaEnginePackage.
     */
    public void buildInstallMessage(){

        if(!isPackageInstalled(MainGame.ivonaVoicePackage) &&
                !isPackageInstalled(MainGame.ivonaEnginePackage)){

            dialogMessage=ivonaHint;
            missingPackages="\n+IVONA Conchita Spanish beta"+
                    "\n+IVONA Text-to-Speech HQ";
            // With both packages missing, the store is opened for MainGame.ivonaVoicePackage first.
            ivonaPackage=MainGame.ivonaVoicePackage;

        }else{
            dialogMessage=ivonaMissingText;
            // This branch means at least one package is installed, so at most one of the two
            // checks below matches.
            if(!isPackageInstalled(MainGame.ivonaVoicePackage)){
                missingPackages="\n+IVONA Conchita Spanish beta";
                ivonaPackage=MainGame.ivonaVoicePackage; //open store for each package differently
            }
            if(!isPackageInstalled(MainGame.ivonaEnginePackage)){
                missingPackages="\n+IVONA Text-to-Speech HQ";
                ivonaPackage=MainGame.ivonaEnginePackage; //open store for each package differently
            }
        }
        installPrompt="\nYou need to install:"+
                missingPackages+
                "\nBe aware that additional cost may be charged by your internet provider" +
                " to download voices (~121MB).\nDo you want to install it now?";
        // Both branches reassign dialogMessage first, so repeated calls rebuild the prompt rather
        // than append a second one.
        dialogMessage+=installPrompt;
    }
    /**
     * Returns true only below Android 2.2 (FROYO) when both Ivona packages are installed but
     * com.google.tts is not. For example, on API 7 with both packages and no com.google.tts, it
     * returns true and the extension text is shown. In every other path except that
     * SDK-and-both-installed one, buildInstallMessage runs as a side effect.
     */
    public boolean needsTtsExtension(){
        boolean status=false;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.FROYO){
            if(isPackageInstalled(MainGame.ivonaVoicePackage) &&
                    isPackageInstalled(MainGame.ivonaEnginePackage)){
                if(!isPackageInstalled("com.google.tts")){
                    status=true;
                }
            }else{ //packages missing
                buildInstallMessage();
            }
        }else{
            buildInstallMessage();
        }

        return status;
    }
    /**
     * Gives result 3, like Cancel and BackKeyListener. The key listeners of the other two dialogs
     * consume back, so back does not reach here from those dialogs.
     */
    @Override
    public void onCancel(DialogInterface dialog){
        super.onCancel(dialog);
        getActivity().setResult(3);
        getActivity().finish();
    }
}
