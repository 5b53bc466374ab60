/*
 * Holds a notification's message, color and number, and lets it travel inside a Parcel;
 * writeToParcel and the Parcel constructor must keep the same field order: message, then color,
 * then number. A notification counts as empty when its message is null or has zero length.
 */
package com.dravitec.rbuzz.retailerapp.ahbottomnavigation.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AHNotification implements Parcelable {
	
	  public String message;
	  public int color;
	  public int number;

	  /**
	   * Builds size new notifications, each with a null message and zero color and number; a size
	   * of zero or below gives an empty list.
	   */
	  public static List<AHNotification> createList(int size) {
	    List<AHNotification> list = new ArrayList<>();
	    for (int i = 0; i < size; i++) {
	      list.add(new AHNotification());
	    }
	    return list;
	  }

	  public int getNumber() {
	    return number;
	  }

	  public String getMessage() {
	    return message;
	  }

	  public int getColor() {
	    return color;
	  }

	  public boolean isEmpty() {
	    return TextUtils.isEmpty(message);
	  }

	  
	  @Override public int describeContents() {
	    return 0;
	  }

	  
	  @Override public void writeToParcel(Parcel dest, int flags) {
	    dest.writeString(this.message);
	    dest.writeInt(this.color);
	    dest.writeInt(this.number);
	  }

	  public AHNotification() {
	  }

	  public AHNotification(Parcel in) {
	    this.message = in.readString();
	    this.color = in.readInt();
	    this.number = in.readInt();
	  }

	  public static final Parcelable.Creator<AHNotification> CREATOR =
	      new Parcelable.Creator<AHNotification>() {
	        @Override public AHNotification createFromParcel(Parcel source) {
	          return new AHNotification(source);
	        }

	        @Override public AHNotification[] newArray(int size) {
	          return new AHNotification[size];
	        }
	      };
	}
