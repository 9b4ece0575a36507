/*
 * Gathers stateless static helpers used across the screens. The message helpers wrap AlertDialog
 * and Toast, digest backs the SHA-1 and MD5 helpers, and parseServerDate backs the date formatting
 * and the countdown. The exports take a given list, or read a service's content from the database
 * with the stored user id. exportEntries turns each Content into a heading and a text, written as
 * a PDF with the com.lowagie classes or as UTF-8 text. viewPdf and viewText then open the file
 * from external storage.
 */
package obbera.sy.premium.helpers;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.Toast;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import obbera.sy.premium.PremiumApplication;
import obbera.sy.premium.R;
import obbera.sy.premium.data.SharedPreferencesManager;
import obbera.sy.premium.database.ContentContract;
import obbera.sy.premium.model.Content;
import obbera.sy.premium.model.Service;

/**
 * Static helpers shared by the screens: dialogs and toasts, digests, dates, colours, local files
 * and the PDF and text exports.
 */
public class Utils {

    /**
     * Format of the server's date-time strings; parseServerDate tries it before the date-only
     * form.
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context, R.style.yourDialog)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showDialog(Context context, int messageId) {
        showDialog(context, context.getString(messageId));
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, int messageId) {
        showToast(context, context.getString(messageId));
    }

    /**
     * The user may cancel the dialog; its dismiss listener then cancels the requests it waits for.
     */
    public static void showProgress(ProgressDialog progressDialog) {
        progressDialog.setMessage(progressDialog.getContext().getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Accepts null or a hidden dialog and then does nothing; only a showing dialog is dismissed.
     */
    public static void dismissProgress(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static String getSHA1(String text) {
        return digest("SHA-1", text);
    }

    public static String md5(String text) {
        return digest("MD5", text);
    }

    /**
     * Hashes the UTF-8 bytes of text and writes each byte as two lowercase hex digits, so SHA-1
     * gives 40 characters and MD5 gives 32. Any failure, including null text or an unknown
     * algorithm, is caught and yields "".
     */
    private static String digest(String algorithm, String text) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Formatting a Byte with %x uses its unsigned value, so a byte of -1 becomes "ff",
                // with no sign.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True only for a connected Wi-Fi network; a missing connectivity service or no active network
     * gives false.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Turns the number the operator reports (international, e.g. 963990000000 or +963...) into the
     * local form the API takes, e.g. 0990000000.
     */
    public static String correctGSMforAPI(String gsm) {
        // Spaces, dashes and a leading + are dropped first. The longer 00963 prefix is tested
        // before 963 so that its leading zeros are not left behind.
        String digits = gsm.replaceAll("[^0-9]", "");
        if (digits.startsWith("00963")) {
            digits = digits.substring(5);
        } else if (digits.startsWith("963")) {
            digits = digits.substring(3);
        }
        // A result that already starts with 0 passes unchanged, so an input already in local form
        // comes back as it was.
        return digits.startsWith("0") ? digits : "0" + digits;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found, and 0 px is returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The service with that server id, or null when the list has none.
     */
    public static Service getService(ArrayList<Service> services, int serverId) {
        // Linear search that returns the first match, so a duplicated server id yields the earlier
        // entry.
        for (Service service : services) {
            if (service.getServerId() == serverId) {
                return service;
            }
        }
        return null;
    }

    /**
     * At most size items around position: the window starts size / 2 items before position when
     * position is further in than that, else at the start of the list.
     */
    public static ArrayList<Content> getFixedSizeArray(ArrayList<Content> list, int position, int size) {
        // Example: with size 4 and position 7 in a 10-item list, 7 > 2, so start is 5 and end is
        // min(10, 9) = 9, giving items 5 to 8. Position 1 gives start 0 and items 0 to 3.
        int start = position > size / 2 ? position - size / 2 : 0;
        int end = Math.min(list.size(), start + size);
        // Clamping start to end keeps subList from throwing when the position lies past the end of
        // the list; the window is then empty. The new ArrayList detaches the result from the
        // source list.
        return new ArrayList<>(list.subList(Math.min(start, end), end));
    }

    /**
     * A server date "yyyy-MM-dd HH:mm:ss" (or its date part) as "dd/MM/yyyy hh:mm"; anything else is
     * shown as it came.
     */
    public static String getFormatedDate(String serverDate) {
        // Null yields "" rather than null.
        if (serverDate == null) {
            return "";
        }
        Date date = parseServerDate(serverDate);
        return date == null ? serverDate : new SimpleDateFormat("dd/MM/yyyy hh:mm", Locale.ENGLISH).format(date);
    }

    /**
     * The whole days left until the renewal date, e.g. "12 days"; a past date gives "0 days".
     */
    public static String getDateDifference(String renewalDate) {
        Date date = parseServerDate(renewalDate);
        if (date == null) {
            // An unparseable date falls back to the formatter, which returns the text as it came,
            // or "" for null.
            return getFormatedDate(renewalDate);
        }
        // 86400000 is the number of milliseconds in a day. Rounding up counts a partial day as a
        // whole one, so 36 hours left gives 2, and max clamps a past date to 0.
        long days = Math.max(0, (long) Math.ceil((date.getTime() - System.currentTimeMillis()) / 86400000.0));
        return days + " " + PremiumApplication.getAppContext().getString(R.string.days);
    }

    private static Date parseServerDate(String text) {
        if (text == null) {
            return null;
        }
        // The date-time pattern goes first: parse reads from the start and ignores trailing text,
        // so the date-only pattern would also accept a full date-time and drop its time.
        for (String pattern : new String[]{SERVER_DATE_FORMAT, "yyyy-MM-dd"}) {
            try {
                // A fresh formatter on each try. The fixed English locale keeps the pattern and
                // digits independent of the app's language.
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    public static int DarkerColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales the HSV value (brightness) by 0.8, e.g. from 1.0 to 0.8, and leaves hue and
        // saturation alone; the original alpha is applied again below.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Shows the image file at path; a missing, empty or unreadable file leaves the view as it is.
     */
    public static void loadImageFromStorage(String path, ImageView imageView) {
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return;
        }
        // decodeFile returns null for data it cannot decode, and the view is then left untouched.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Copies the asset to the app's folder on external storage and returns the copy's path, or ""
     * when it cannot be copied.
     */
    public static String copyAssets(Context context, String assetName) {
        // The target is <external storage>/Premium/<assetName>. mkdirs creates the folder when it
        // is missing, and an existing file of that name is overwritten.
        File file = new File(new File(Environment.getExternalStorageDirectory(), "Premium"), assetName);
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the asset, which ends the loop; try-with-resources
            // closes both streams either way.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Any I/O failure, such as a missing asset or an unwritable target, gives "" instead
            // of a path.
            return "";
        }
    }

    /**
     * Only writes the PDF, titled with the advance_search string, from a list gathered beforehand;
     * opening it is left to viewPdf.
     */
    public static void createAndDisplayPdf(Context context, String filePath, ArrayList<Object> contents)
            throws IOException, DocumentException {
        writePdf(filePath, context.getString(R.string.advance_search), contents);
    }

    /**
     * Gathers the service's content for the stored user and titles the PDF after that service (or
     * the app name when there is none) before writing it.
     */
    public static void createAndDisplayPdf(Context context, String filePath, int serviceServerId)
            throws IOException, DocumentException {
        ArrayList<Object> contents = serviceContents(context, serviceServerId);
        writePdf(filePath, exportTitle(context, contents), contents);
    }

    public static void createAndDisplayText(Context context, String filePath, ArrayList<Object> contents) {
        writeText(filePath, context.getString(R.string.advance_search), contents);
    }

    public static void createAndDisplayText(Context context, String filePath, int serviceServerId) {
        ArrayList<Object> contents = serviceContents(context, serviceServerId);
        writeText(filePath, exportTitle(context, contents), contents);
    }

    public static void viewPdf(String fileName, String folderName, Context context) {
        viewFile(fileName, folderName, "application/pdf", context);
    }

    public static void viewText(String fileName, String folderName, Context context) {
        viewFile(fileName, folderName, "text/plain", context);
    }

    /**
     * Builds the path from external storage, the folder and the file name, and asks an app that
     * handles the given MIME type to show it.
     */
    private static void viewFile(String fileName, String folderName, String type, Context context) {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + folderName + "/" + fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles that type, the file's absolute path is shown as a toast instead.
            showToast(context, file.getAbsolutePath());
        }
    }

    private static ArrayList<Object> serviceContents(Context context, int serviceServerId) {
        // The stored user id, "0" when none is saved, scopes the database query.
        String userId = SharedPreferencesManager.readFromPreferences(context, "obbera.sy.premium.KEY_USER_ID", "0");
        return ContentContract.getContentForService(userId, serviceServerId);
    }

    private static String exportTitle(Context context, ArrayList<Object> contents) {
        // An empty list titles the export with the app name; otherwise the first item's service
        // name titles the whole export.
        return contents.isEmpty() ? context.getString(R.string.app_name) : serviceName((Content) contents.get(0));
    }

    private static String serviceName(Content content) {
        // An English app language picks getServiceNameEn; any other language picks
        // getServiceNameAr.
        return ParamsConstants.LANG_EN.equals(PremiumApplication.getInstance().getLang()) ? content.getServiceNameEn() : content.getServiceNameAr();
    }

    /**
     * One entry per content: the service name with the date, then the text.
     */
    private static ArrayList<String[]> exportEntries(ArrayList<Object> contents) {
        ArrayList<String[]> entries = new ArrayList<>();
        for (Object item : contents) {
            // Every item must be a Content; any other type throws ClassCastException here.
            Content content = (Content) item;
            entries.add(new String[]{serviceName(content) + " - " + getFormatedDate(content.getDate()), content.getText()});
        }
        return entries;
    }

    private static void writePdf(String filePath, String title, ArrayList<Object> contents)
            throws IOException, DocumentException {
        Document document = new Document();
        try (OutputStream out = new FileOutputStream(filePath)) {
            // The writer must be bound to the document before open() for the content to reach the
            // stream.
            PdfWriter.getInstance(document, out);
            document.open();
            document.add(new Paragraph(title));
            for (String[] entry : exportEntries(contents)) {
                // A one-space paragraph gives a blank line between entries.
                document.add(new Paragraph(" "));
                document.add(new Paragraph(entry[0]));
                document.add(new Paragraph(entry[1]));
            }
            // close() finishes the PDF; the try block then closes the file stream.
            document.close();
        }
    }

    /**
     * Overwrites the file with the title line, then each entry preceded by a blank line.
     */
    private static void writeText(String filePath, String title, ArrayList<Object> contents) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(filePath), StandardCharsets.UTF_8)) {
            out.write(title + "\n");
            for (String[] entry : exportEntries(contents)) {
                out.write("\n" + entry[0] + "\n" + entry[1] + "\n");
            }
        } catch (IOException e) {
            // Failures are printed and not rethrown, so the caller gets no signal.
            e.printStackTrace();
        }
    }
}
