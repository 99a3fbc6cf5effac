package com.jalrelix.onee.tts;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One installed TTS engine, as MActivity lists them and hands them to the chooser dialog in the
 * "ttslist" extra. Only icon, label and name cross the parcel; radioButtonId (the id of the
 * engine's radio button) and selected are set by the chooser after unparcelling.
 */
public class TtsEngineInfo implements Parcelable {

	private final int icon;
	private final String label;
	private final String name;
	private int radioButtonId;
	private boolean selected;

	/**
	 * ctx is not kept: a Context cannot cross a parcel, and the chooser reloads the icon through
	 * the package manager. label may be null.
	 */
	public TtsEngineInfo(Context ctx, int icon, String label, String name) {
		this.icon = icon;
		this.label = label;
		this.name = name;
	}

	private TtsEngineInfo(Parcel in) {
		this.icon = in.readInt();
		this.label = in.readString();
		this.name = in.readString();
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public int getRadioButtonId() {
		return radioButtonId;
	}

	public void setRadioButtonId(int radioButtonId) {
		this.radioButtonId = radioButtonId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(icon);
		out.writeString(label);
		out.writeString(name);
	}

	public static final Parcelable.Creator<TtsEngineInfo> CREATOR = new Parcelable.Creator<TtsEngineInfo>() {
		@Override
		public TtsEngineInfo createFromParcel(Parcel in) {
			return new TtsEngineInfo(in);
		}

		@Override
		public TtsEngineInfo[] newArray(int size) {
			return new TtsEngineInfo[size];
		}
	};
}
