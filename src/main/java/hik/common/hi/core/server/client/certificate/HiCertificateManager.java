/*
 * Looks up the saved server certificate file in the current module's folder every time it is
 * asked, through one shared instance.
 */
package hik.common.hi.core.server.client.certificate;

import hik.common.hi.framework.manager.HiModuleManager;

import java.io.File;

/**
 * The pinned platform certificate: the server.crt that HttpsUtils.saveCertificateToFile writes to
 * this module's folder, or null while none is saved (then only certificate dates are checked).
 */
public class HiCertificateManager {
    private static final HiCertificateManager INSTANCE = new HiCertificateManager();

    public static HiCertificateManager getInstance() {
        return INSTANCE;
    }

    public File getCertificate() {
        HiModuleManager manager = HiModuleManager.getInstance();
        String folder = manager.getCurrentModuleDirectory(manager.getApplicationContext());
        // A missing module folder gives null. A server.crt that is absent or is a folder also
        // gives null.
        File file = folder == null ? null : new File(folder, "server.crt");
        return file != null && file.isFile() ? file : null;
    }
}
