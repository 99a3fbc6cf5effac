/*
 * Handles Ok in the engine chooser. The first TtsEngineInfo in ttsVoices marked selected has its
 * name saved under ttsKey, and chooserKey is set to false. The activity then finishes with result
 * 4. If no entry is selected, nothing is written, but the result is still 4.
 */
package com.jalrelix.onee.tts;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Iterator;

// TTS chooser
class SaveVoiceClickListener
    implements android.content.DialogInterface.OnClickListener
    {
    /**
     * Recreated on every click. It is only committed when a selected entry is found, and the break
     * stops after the first one.
     */
    SharedPreferences.Editor editor;
final VoiceInstallDialog installDialog;

        SaveVoiceClickListener(final VoiceInstallDialog installDialog){
            this.installDialog=installDialog;
        }

        public void onClick(final DialogInterface dialog, final int whichButton) {
            editor = DialogTTSActivity.preferences.edit();
            for (final Iterator it = installDialog.ttsVoices.iterator(); it.hasNext();) {
                final TtsEngineInfo item = (TtsEngineInfo) it.next();
                if (item.isSelected()) {
                    editor.putString(DialogTTSActivity.ttsKey, item.getName());
                    editor.putBoolean(DialogTTSActivity.chooserKey, false);
                    editor.commit();
                    break;
                }
            }
            installDialog.getActivity().setResult(4);
            installDialog.getActivity().finish();
        }
    }
