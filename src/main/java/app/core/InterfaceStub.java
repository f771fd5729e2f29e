/*
 * Base for a local Binder service: the constructor registers the object under its descriptor. For
 * user transaction codes, the incoming Parcel's interface token is checked before the call goes to
 * onTransactImpl. Higher codes are offered to Binder's own handling first.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterfaceStub extends Binder implements IInterface {
   public InterfaceStub(String descriptor) {
      this.attachInterface(this, descriptor);
   }

   @Override
   public IBinder asBinder() {
      return (IBinder)this;
   }

   @Override
   public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Codes above the last user transaction go to Binder first
      if (code > 16777215) {
         if (super.onTransact(code, data, reply, flags)) {
            return true;
         }
      } else {
         // enforceInterface throws SecurityException when the caller's token does not match this
         // descriptor.
         data.enforceInterface(this.getInterfaceDescriptor());
      }

      return this.onTransactImpl(code, data, reply, flags);
   }

   /**
    * Returns whether the subclass handled the code.
    */
   public abstract boolean onTransactImpl(int code, Parcel data, Parcel reply, int flags);
}
