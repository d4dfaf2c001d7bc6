/*
 * Carries a permission request between components as a Parcelable: the package name, the
 * permission names, and the rationale and deny messages.
 */
package com.welnenia.permission;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 권한 요청 내용: 패키지 이름, 요청할 권한들, 설명 메시지와 거부 메시지. PermissionActivity 로 인텐트에 실려 간다.
 */
public class Permission implements Parcelable {

	String mPackageName;
	String[] mPermissions;
	String mRationaleMessage;
	String mDenyMessage;

	public Permission() {
	}

	/**
	 * Fields are read in the same order writeToParcel writes them; changing one order without the
	 * other scrambles the fields.
	 */
	protected Permission(Parcel in) {
		mPackageName = in.readString();
		// createStringArray restores a null array as null.
		mPermissions = in.createStringArray();
		mRationaleMessage = in.readString();
		mDenyMessage = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mPackageName);
		dest.writeStringArray(mPermissions);
		dest.writeString(mRationaleMessage);
		dest.writeString(mDenyMessage);
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	public static final Creator<Permission> CREATOR = new Creator<Permission>() {
		@Override
		public Permission createFromParcel(Parcel in) {
			return new Permission(in);
		}

		@Override
		public Permission[] newArray(int size) {
			return new Permission[size];
		}
	};
}
