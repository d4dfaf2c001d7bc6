package com.allerel.main.model.resource;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.main.model.IConstant;
import com.allerel.main.model.UrlParamFactory;
import com.allerel.main.utils.Utils;

import org.json.JSONObject;

/**
 * 서버로 부터 받은 외부 다운로드 데이터를 저장한다.
 *
 */
public class ResourceFile implements Parcelable, IConstant
{
	private final String KEY_STATIC_FILE	= "static_file";
	public String mStaticFile;
	
	private final String KEY_STATIC_SIZE	= "static_size";
	public int mStaticSize;
	
	private final String KEY_COASTS_FILE	= "coasts_file";
	public String mCoastsFile;
	
	private final String KEY_COASTS_SIZE	= "coasts_size";
	public int mCoastsSize;
	
	private final String KEY_RESOURCE_FILE	= "resource_file";
	public String mResourceFile;
	
	private final String KEY_RESOURCE_SIZE	= "resource_size";
	public int mResourceSize;
	
	
	
	//Construct....
	public ResourceFile() {}

	/**
	 * The read order (three strings, then three ints) must match writeToParcel exactly. Parcel
	 * values are positional, so a reorder on either side silently swaps fields.
	 */
	protected ResourceFile(Parcel in)
	{
		mStaticFile 	= in.readString();
		mCoastsFile 	= in.readString();
		mResourceFile 	= in.readString();
		mStaticSize 	= in.readInt();
		mCoastsSize 	= in.readInt();
		mResourceSize 	= in.readInt();
	}

	public static final Creator<ResourceFile> CREATOR = new Creator<ResourceFile>() {
		@Override
		public ResourceFile createFromParcel(Parcel in) {
			return new ResourceFile(in);
		}

		@Override
		public ResourceFile[] newArray(int size) {
			return new ResourceFile[size];
		}
	};

	public float getStaticFileSize() { return Utils.convertMegaByteToFloat(mStaticSize); }
	public float getCoastsFileSize() { return Utils.convertMegaByteToFloat(mCoastsSize); }
	public float getResourceFileSize() { return Utils.convertMegaByteToFloat(mResourceSize); }
	/**
	 * The three sizes are added as ints before conversion, so the total follows int arithmetic.
	 */
	public float getTotalDataSizeFloat() { return Utils.convertMegaByteToFloat(mStaticSize+mCoastsSize+mResourceSize); }
	/**
	 * Returns three times the combined converted size.
	 */
	public float getTotalDataSizeForMemory() { return getTotalDataSizeFloat()*3; }
	
	/**
	 * The int size is widened to float for the compare. Example: size 10 with
	 * 10.0f gives false (no update), and 10 with 10.5f gives true.
	 */
	public boolean isUpdateStaticFile(float paramFileSize) { return mStaticSize != paramFileSize; }
	public boolean isUpdateCoastsFile(float paramFileSize) { return mCoastsSize != paramFileSize; }
	public boolean isUpdateResourceFile(float paramFileSize) { return mResourceSize != paramFileSize; }
	
	
	//파싱 하기
	public void onParser() throws Exception
	{
		// Exceptions from the request and parse errors inside setJSONObject propagate to the caller.
		String resourceURL = UrlParamFactory.getExternalResourceURL();
		JSONObject jsonObj = Utils.SendURLRequest(resourceURL);
		setJSONObject(jsonObj);
	}
	
	/**
	 * JSON Object를 내 데이터로 변환 한다
	 */
	public void setJSONObject(JSONObject jsonObj) throws Exception
	{
		// Absent keys leave the current field value unchanged. A failure part way through keeps
		// the fields already set, is printed and is thrown on.
		try 
		{
			//Static
			if(jsonObj.has(KEY_STATIC_FILE))
			{
				mStaticFile = jsonObj.getString(KEY_STATIC_FILE);
			}
			if(jsonObj.has(KEY_STATIC_SIZE))
			{
				mStaticSize = jsonObj.getInt(KEY_STATIC_SIZE);
			}
			
			//Coasts
			if(jsonObj.has(KEY_COASTS_FILE))
			{
				mCoastsFile = jsonObj.getString(KEY_COASTS_FILE);
			}
			if(jsonObj.has(KEY_COASTS_SIZE))
			{
				mCoastsSize = jsonObj.getInt(KEY_COASTS_SIZE);
			}
			
			//Resource
			if(jsonObj.has(KEY_RESOURCE_FILE))
			{
				mResourceFile = jsonObj.getString(KEY_RESOURCE_FILE);
			}
			if(jsonObj.has(KEY_RESOURCE_SIZE))
			{
				mResourceSize = jsonObj.getInt(KEY_RESOURCE_SIZE);
			}
		}
		catch(Exception e) 
		{
			e.printStackTrace();
			throw e;
		}  
	}


	/**
	 * 데이터 베이스에서 쿼리로 데이터를 가져와서 자기자신을 왼성 한다.
	 */
	public void setDatabaseCursorForExternalData(Cursor cursor)
	{
		// Column indices 0 to 5 must match the query's select order: file and size pairs for
		// static, coasts, then resource.
		mStaticFile			= cursor.getString(0);
		mStaticSize			= cursor.getInt(1);

		mCoastsFile			= cursor.getString(2);
		mCoastsSize			= cursor.getInt(3);

		mResourceFile		= cursor.getString(4);
		mResourceSize		= cursor.getInt(5);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must mirror the Parcel constructor.
		dest.writeString(mStaticFile);
		dest.writeString(mCoastsFile);
		dest.writeString(mResourceFile);
		dest.writeInt(mStaticSize);
		dest.writeInt(mCoastsSize);
		dest.writeInt(mResourceSize);
	}
}
