package app.core;

import android.content.Context;
import android.os.AsyncTask;

import com.renmetro.callrecorder.R;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import app.ads.AppConfigUtils;

/**
 * Mails the stored verification code to the security email over SMTP, signed in with the app's
 * G Suite account, and reports whether the mail went out.
 */
public class SendResetMailTask extends AsyncTask<Void, Void, Boolean> {

    public static String smtpHost = "smtp.gmail.com";
    public static int smtpPort = 587;

    public interface Callback {
        void onResult(boolean success);
    }

    private final Context context;
    private final Callback callback;

    public SendResetMailTask(Context context, Callback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        String username = AppConfigUtils.getGsuiteUsername();
        String password = AppConfigUtils.getGsuitePassword();
        Properties props = new Properties();
        props.put("mail.smtp.host", smtpHost);
        props.put("mail.smtp.port", String.valueOf(smtpPort));
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.connectiontimeout", "15000");
        props.put("mail.smtp.timeout", "15000");
        try {
            Session session = Session.getInstance(props, new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(username, password);
                }
            });
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(username, context.getString(R.string.reset_password)));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(AppPreferences.getString("security_email", "")));
            message.setSubject(context.getString(R.string.app_name));
            message.setText(context.getString(R.string.reset_password_mail_content_2, AppPreferences.getString("verification_code", "")));
            Transport.send(message);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        callback.onResult(success);
    }
}
