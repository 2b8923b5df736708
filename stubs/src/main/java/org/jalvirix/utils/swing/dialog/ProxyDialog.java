// Stand-in for the maker's org.jalvirix.utils.swing.dialog.ProxyDialog: the content of the dialog in which the user enters a proxy.
package org.jalvirix.utils.swing.dialog;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jalvirix.swing.MigPanel;
import org.jalvirix.utils.StringUtils;
import org.jalvirix.utils.net.httpconnection.HTTPProxy;

public class ProxyDialog {
    private final HTTPProxy used;
    private final String message;
    private String title = "Proxy";
    private JTextField host;
    private JTextField port;
    private JTextField user;
    private JPasswordField pass;

    public ProxyDialog(final HTTPProxy used, final String message) {
        this.used = used;
        this.message = message;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    String getTitle() {
        return this.title;
    }

    JComponent layoutDialog() {
        final boolean auth = this.used != null && this.used.getHost() != null;
        if (this.host == null) {
            this.host = new JTextField(auth ? this.used.getHost() : "", 20);
            this.port = new JTextField(auth ? String.valueOf(this.used.getPort()) : "8080", 6);
            this.user = new JTextField(auth && this.used.getUser() != null ? this.used.getUser() : "");
            this.pass = new JPasswordField(auth && this.used.getPass() != null ? this.used.getPass() : "");
        }
        final MigPanel p = new MigPanel("ins 0, wrap 2", "[][grow,fill]", "[]");
        final JTextArea msg = new JTextArea(this.message, 0, 40);
        msg.setEditable(false);
        msg.setOpaque(false);
        msg.setLineWrap(true);
        msg.setWrapStyleWord(true);
        p.add(msg, "span 2, growx");
        p.add(new JLabel("Host:"));
        p.add(this.host);
        p.add(new JLabel("Port:"));
        p.add(this.port);
        if (auth) {
            p.add(new JLabel("User:"));
            p.add(this.user);
            p.add(new JLabel("Password:"));
            p.add(this.pass);
        }
        return p;
    }

    HTTPProxy getProxy() {
        final String h = this.host.getText().trim();
        final int p;
        try {
            p = Integer.parseInt(this.port.getText().trim());
        } catch (final NumberFormatException e) {
            return null;
        }
        if (h.isEmpty() || p < 1 || p > 65535) {
            return null;
        }
        final HTTPProxy ret = new HTTPProxy(HTTPProxy.TYPE.HTTP, h, p);
        final String u = this.user.getText().trim();
        final String pw = new String(this.pass.getPassword());
        ret.setUser(StringUtils.isEmpty(u) ? null : u);
        ret.setPass(pw.isEmpty() ? null : pw);
        return ret;
    }
}
