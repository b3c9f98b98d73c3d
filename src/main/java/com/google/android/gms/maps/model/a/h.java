/*
 * Client-side proxy for a marker delegate reached through an IBinder: the constructor hands the
 * binder and an interface descriptor to the superclass, and each interface method turns one call
 * into a Parcel exchange. Each method takes a fresh Parcel from I_(), writes its arguments in a
 * fixed order, and passes it with a fixed integer code to the inherited a when a reply is read
 * back, or to b when none is. Getters read exactly one value from the reply and recycle it before
 * returning. The codes and the write and read order form the wire contract with the remote side,
 * so changing either breaks the call.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.a.a_2;
import com.google.android.gms.internal.ha;
import com.google.android.gms.internal.hc;
import com.google.android.gms.maps.model.LatLng;

public final class h
  extends ha
  implements f
{
  h(IBinder paramIBinder)
  {
    super(paramIBinder, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
  }
  
  @Override
  public final boolean a(f paramMarkerDelegate)
    throws RemoteException
  {
    Parcel localParcel = I_();
    // The other delegate is written into the request under code 16, and the boolean answer is
    // decoded from the reply by hc.a.
    hc.a(localParcel, paramMarkerDelegate);
    Parcel localReply = a(16, localParcel);
    boolean bool = hc.a(localReply);
    // The reply is recycled only after its value has been read, because a recycled Parcel can be
    // handed out again and overwritten.
    localReply.recycle();
    return bool;
  }
  
  @Override
  public final float m()
    throws RemoteException
  {
    // Float getters (codes 23, 26 and 28) send an empty request and read a single float back.
    Parcel localParcel = a(23, I_());
    float f = localParcel.readFloat();
    localParcel.recycle();
    return f;
  }
  
  @Override
  public final String b()
    throws RemoteException
  {
    Parcel localParcel = a(2, I_());
    String str = localParcel.readString();
    localParcel.recycle();
    return str;
  }
  
  @Override
  public final a_2 p()
    throws RemoteException
  {
    Parcel localParcel = a(30, I_());
    // The reply carries a strong binder rather than a parcelable, and a_2.a_3.a turns it back into
    // an a_2.
    a_2 localWrapper = a_2.a_3.a(localParcel.readStrongBinder());
    localParcel.recycle();
    return localWrapper;
  }
  
  @Override
  public final LatLng c()
    throws RemoteException
  {
    Parcel localParcel = a(4, I_());
    // The LatLng is read through its CREATOR, so the remote side must have written it in LatLng's
    // parcelable layout.
    LatLng localLatLng = hc.a(localParcel, LatLng.CREATOR);
    localParcel.recycle();
    return localLatLng;
  }
  
  @Override
  public final float n()
    throws RemoteException
  {
    Parcel localParcel = a(26, I_());
    float f = localParcel.readFloat();
    localParcel.recycle();
    return f;
  }
  
  @Override
  public final String e()
    throws RemoteException
  {
    Parcel localParcel = a(8, I_());
    String str = localParcel.readString();
    localParcel.recycle();
    return str;
  }
  
  @Override
  public final String d()
    throws RemoteException
  {
    // String getters (codes 2, 8 and 6) read one string with readString.
    Parcel localParcel = a(6, I_());
    String str = localParcel.readString();
    localParcel.recycle();
    return str;
  }
  
  @Override
  public final float o()
    throws RemoteException
  {
    Parcel localParcel = a(28, I_());
    float f = localParcel.readFloat();
    localParcel.recycle();
    return f;
  }
  
  @Override
  public final int k()
    throws RemoteException
  {
    // Code 17 is the only getter whose reply is read as an int.
    Parcel localParcel = a(17, I_());
    int i = localParcel.readInt();
    localParcel.recycle();
    return i;
  }
  
  @Override
  public final void g()
    throws RemoteException
  {
    // Calls with nothing to send or read (codes 11, 1 and 12) pass I_()'s Parcel straight to b,
    // and there is no reply to recycle here.
    b(11, I_());
  }
  
  @Override
  public final boolean f()
    throws RemoteException
  {
    Parcel localParcel = a(10, I_());
    // Boolean getters (codes 10, 21, 13 and 15) decode the reply through hc.a rather than reading
    // a raw int.
    boolean bool = hc.a(localParcel);
    localParcel.recycle();
    return bool;
  }
  
  @Override
  public final boolean l()
    throws RemoteException
  {
    Parcel localParcel = a(21, I_());
    boolean bool = hc.a(localParcel);
    localParcel.recycle();
    return bool;
  }
  
  @Override
  public final boolean i()
    throws RemoteException
  {
    Parcel localParcel = a(13, I_());
    boolean bool = hc.a(localParcel);
    localParcel.recycle();
    return bool;
  }
  
  @Override
  public final boolean j()
    throws RemoteException
  {
    Parcel localParcel = a(15, I_());
    boolean bool = hc.a(localParcel);
    localParcel.recycle();
    return bool;
  }
  
  @Override
  public final void a()
    throws RemoteException
  {
    b(1, I_());
  }
  
  @Override
  public final void a(float paramFloat)
    throws RemoteException
  {
    Parcel localParcel = I_();
    localParcel.writeFloat(paramFloat);
    b(22, localParcel);
  }
  
  @Override
  public final void a(float paramFloat1, float paramFloat2)
    throws RemoteException
  {
    Parcel localParcel = I_();
    // The two floats are written in argument order and read in that order by the receiver, so
    // swapping the parameters swaps their meaning; b(float, float) under code 24 follows the same
    // rule.
    localParcel.writeFloat(paramFloat1);
    localParcel.writeFloat(paramFloat2);
    b(19, localParcel);
  }
  
  @Override
  public final void a(boolean paramBoolean)
    throws RemoteException
  {
    Parcel localParcel = I_();
    // Booleans are written through hc.a; a(boolean), c(boolean) and b(boolean) differ only by
    // their codes: 9, 20 and 14.
    hc.a(localParcel, paramBoolean);
    b(9, localParcel);
  }
  
  @Override
  public final void c(boolean paramBoolean)
    throws RemoteException
  {
    Parcel localParcel = I_();
    hc.a(localParcel, paramBoolean);
    b(20, localParcel);
  }
  
  @Override
  public final void a(a_2 paramWrapper)
    throws RemoteException
  {
    Parcel localParcel = I_();
    // a_2 arguments also go through hc.a; this method and b(a_2) share a layout but use codes 18
    // and 29.
    hc.a(localParcel, paramWrapper);
    b(18, localParcel);
  }
  
  @Override
  public final void b(float paramFloat1, float paramFloat2)
    throws RemoteException
  {
    Parcel localParcel = I_();
    localParcel.writeFloat(paramFloat1);
    localParcel.writeFloat(paramFloat2);
    b(24, localParcel);
  }
  
  @Override
  public final void a(LatLng paramLatLng)
    throws RemoteException
  {
    Parcel localParcel = I_();
    hc.a(localParcel, paramLatLng);
    b(3, localParcel);
  }
  
  @Override
  public final void b(float paramFloat)
    throws RemoteException
  {
    Parcel localParcel = I_();
    localParcel.writeFloat(paramFloat);
    b(25, localParcel);
  }
  
  @Override
  public final void b(String paramString)
    throws RemoteException
  {
    Parcel localParcel = I_();
    // String setters write a single string with writeString under code 7, and under code 5 for
    // a(String).
    localParcel.writeString(paramString);
    b(7, localParcel);
  }
  
  @Override
  public final void b(a_2 paramWrapper)
    throws RemoteException
  {
    Parcel localParcel = I_();
    hc.a(localParcel, paramWrapper);
    b(29, localParcel);
  }
  
  @Override
  public final void a(String paramString)
    throws RemoteException
  {
    Parcel localParcel = I_();
    localParcel.writeString(paramString);
    b(5, localParcel);
  }
  
  @Override
  public final void b(boolean paramBoolean)
    throws RemoteException
  {
    Parcel localParcel = I_();
    hc.a(localParcel, paramBoolean);
    b(14, localParcel);
  }
  
  @Override
  public final void c(float paramFloat)
    throws RemoteException
  {
    Parcel localParcel = I_();
    localParcel.writeFloat(paramFloat);
    b(27, localParcel);
  }
  
  @Override
  public final void h()
    throws RemoteException
  {
    b(12, I_());
  }
}
