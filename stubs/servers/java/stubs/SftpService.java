// Replacement for the app's SFTP file server (ftp.tipline.example:22, used by SubmitMedia through
// util/SftpHelper): a real SFTP server on loopback from Apache MINA sshd, storing into a folder.
package stubs;

import java.io.File;
import java.io.IOException;
import java.security.KeyPair;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.pubkey.RejectAllPublickeyAuthenticator;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class SftpService {
    private final SshServer sshd;
    private final File root;

    private SftpService(SshServer sshd, File root) {
        this.sshd = sshd;
        this.root = root;
    }

    /** Serves root over SFTP on 127.0.0.1 (a free port), accepting only user/password. */
    public static SftpService start(File root, String user, String password) throws IOException {
        if (!root.isDirectory() && !root.mkdirs()) throw new IOException("cannot create " + root);
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        // Port 0 takes a free port rather than 22; port() gives the one chosen once start() has
        // run.
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider()); // no path: key kept in memory
        sshd.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
        sshd.setPublickeyAuthenticator(RejectAllPublickeyAuthenticator.INSTANCE);
        sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.getAbsoluteFile().toPath()));
        sshd.start();
        return new SftpService(sshd, root);
    }

    public int port() { return sshd.getPort(); }

    public File root() { return root; }

    /** This server's line in a known_hosts file: "[127.0.0.1]:port", its key type and key. */
    public String knownHostsLine() throws Exception {
        // A new host key is made for each server, so this line fits only this run.
        KeyPair key = sshd.getKeyPairProvider().loadKeys(null).iterator().next();
        return "[127.0.0.1]:" + port() + " " + PublicKeyEntry.toString(key.getPublic());
    }

    public void stop() {
        try {
            sshd.stop(true);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
