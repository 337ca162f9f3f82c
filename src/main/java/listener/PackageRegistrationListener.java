package listener;

/** Result of registering one of the app's sticker packages (by index). */
public interface PackageRegistrationListener {
    void onPackageRegistered(int pkgIndex);

    void onPackageRegisterFailed(int pkgIndex);
}
