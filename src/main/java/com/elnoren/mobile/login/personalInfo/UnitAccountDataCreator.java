/*
 * Parcelable creator that rebuilds UnitAccountData through its Parcel constructor; the untyped
 * Creator methods just delegate to the typed helpers fromParcel and createArray.
 */
package com.elnoren.mobile.login.personalInfo;

import android.os.Parcel;
import android.os.Parcelable;

final class UnitAccountDataCreator
  implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel source)
  {
    return fromParcel(source);
  }

  @Override
  public Object[] newArray(int size)
  {
    return createArray(size);
  }

  public UnitAccountData fromParcel(Parcel source)
  {
    return new UnitAccountData(source);
  }

  public UnitAccountData[] createArray(int size)
  {
    return new UnitAccountData[size];
  }

}
