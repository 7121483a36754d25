/*
 * Shows a full-screen reservation form and, on apply, hands a prepared mail to the system chooser,
 * then closes. The date spinner lists the next 45 days. The recipient address and the picture path
 * arrive as intent extras, which onResume reads before the user can press a button. onAplyClicked
 * joins the chosen date and time labels, adds the device's own phone number, and passes everything
 * to sendReservationMail.
 */
package jp.nordenex.kamikami_celeb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.xtinc.android.util.FSLog;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ReservationDialogActivity extends Activity {
    private final static String SUBTAG = "ReservationDialogActivity";
    /**
     * Intent extra keys that callers set. onResume reads both with getString, so a missing key
     * leaves the matching field null.
     */
    public static final String EXTRAS_IMAGEFILE = "kamikami.imageurl";
    public static final String EXTRAS_CONTACT = "kamikami.contact";
    // -- member variables -------------------------------------------
    private Spinner mDateSpinner;
    private Spinner mTimeSpinner;
    private String mContact;
    private String mImageFile;
    // --- life cycle -----------------------------------------------
    public ReservationDialogActivity() {
        mDateSpinner = null;
        mTimeSpinner = null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FSLog.d(SUBTAG, "onCreate");
        super.onCreate(savedInstanceState);
        // 
        // UI 初期化
        // 
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reservation);
        //
        // スピナのセットアップ
        //
        mDateSpinner = (Spinner)findViewById(R.id.reservation_date);
        // The date adapter is built from the current day each time the activity is created, so the
        // list starts at today's date.
        mDateSpinner.setAdapter(createReservationDateAdapter(this));
        mTimeSpinner = (Spinner)findViewById(R.id.reservation_time);
    }
    @Override
    protected void onResume() {
        FSLog.d(SUBTAG, "onResume");
        super.onResume();
        // 
        // intent から必要な情報を取得
        //
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mContact     = bundle.getString(EXTRAS_CONTACT);
        mImageFile   = bundle.getString(EXTRAS_IMAGEFILE);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    // ---- button handler --------------------------------------------
    public void onAplyClicked(View v) {
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null or an empty string when the number is not available, and
        // that value goes into the mail body unchanged.
        String myNumber = tm.getLine1Number();
        // The date and time labels are concatenated with no separator, so the spacing comes only
        // from the label text itself.
        String date = (String)mDateSpinner.getSelectedItem()
        + (String)mTimeSpinner.getSelectedItem();
        //
        // To: で指定された address へ予約メールを送信する
        //
        sendReservationMail(this, mContact, myNumber, date, mImageFile);
        finish();
    }
    public void onCancelClicked(View v) {
        finish();
    }
    // --- various ---------------------------------------------------
    private static void sendReservationMail(Activity act, String address, String tel, String date, String path) {
        Context context = act.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        String subject = context.getString(R.string.reservation_subject);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The body format receives the joined date-and-time text as its first argument and the
        // phone number as its second.
        String text = context.getString(R.string.reservation_body_format, date, tel);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The JPEG type limits the chooser to apps that accept image shares, whether or not a
        // stream is attached below.
        intent.setType("image/jpeg");
        // The path is parsed as given and no scheme is added, so callers must pass a string the
        // receiving app can open as a URI, or null when no picture was saved.
        if (path != null) intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        String title = context.getString(R.string.mail_inten_title);
        // createChooser always shows the app picker with this title instead of going straight to a
        // default handler.
        act.startActivity(Intent.createChooser(intent, title));
    }
    private SpinnerAdapter createReservationDateAdapter(Context context) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        String str;
        Calendar cal = GregorianCalendar.getInstance();
        String[] day_of_week = context.getResources().getStringArray(R.array.day_of_week);
        // Builds 45 labels starting at today. Calendar.MONTH is zero-based, hence the +1, and
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1 to index day_of_week, which needs
        // seven entries starting with Sunday. Adding one day lets Calendar roll over months and
        // years: for example, month 1 day 31 is followed by month 2 day 1.
        for (int i=0; i< 45; i++) {
            int month = cal.get(Calendar.MONTH)+1;
            int day   = cal.get(Calendar.DATE);
            int dow   = cal.get(Calendar.DAY_OF_WEEK)-1;
            str = context.getString(R.string.reservation_format_date, month, day, day_of_week[dow]);
            adapter.add(str);
            cal.add(Calendar.DATE, 1);
        }
        return adapter;
    }
}
