// Stand-in for the Samsung VoIP service interface: binds to a "voip" service when one is registered.
package android.os;

public interface IVoIPInterface extends IInterface {
    boolean isVoIPIdle() throws RemoteException;

    abstract class Stub extends Binder implements IVoIPInterface {
        public static IVoIPInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("android.os.IVoIPInterface");
            return local instanceof IVoIPInterface ? (IVoIPInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
