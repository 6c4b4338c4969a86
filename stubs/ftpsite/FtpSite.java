// Stand-in for the user's FTP web space at an ISP (the remote server of the FTP remote mode,
// parm.vts DomainName): an Apache FtpServer on this machine (127.0.0.1 only) with one user whose
// home directory holds the files of that web space.
package ftpsite;

import java.io.File;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Serves one user, who logs in with a name and password, reads and writes in the home directory
 * (created when missing) and sees it as "/".
 */
public class FtpSite {

    /**
     * Starts the server on 127.0.0.1 at the given port (0: any free port, see port()).
     */
    public static FtpServer start(int port, File home, String user, String password) throws FtpException {
        home.mkdirs();
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(home.getAbsolutePath());
        account.setAuthorities(List.of(new WritePermission()));
        FtpServerFactory factory = new FtpServerFactory();
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(account);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    /** The port the server listens on. */
    public static int port(FtpServer server) {
        return ((DefaultFtpServer) server).getListener("default").getPort();
    }

    /** FtpSite port home-directory user password: starts the server and leaves it running. */
    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: java ftpsite.FtpSite port home-directory user password");
            System.exit(2);
        }
        File home = new File(args[1]);
        FtpServer server = start(Integer.parseInt(args[0]), home, args[2], args[3]);
        System.out.println("FTP server on 127.0.0.1:" + port(server) + ", user " + args[2] + ", home "
            + home.getAbsolutePath());
    }
}
