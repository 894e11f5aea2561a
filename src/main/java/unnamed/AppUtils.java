/*
 * Static helpers for an Android app: saving text into numbered .txt files under two folders on
 * external storage, clearing files from the CreamBell folder, showing a message dialog or a
 * top-aligned snackbar, and checking whether a service is running. Each save method asks its
 * exists check first and builds the folder chain only when that check did not return 1. It then
 * writes the file and returns its absolute path. The message dialog lives in a static field shared
 * by showMessageDialog, its OK button and dismissDialog. Most methods print exceptions instead of
 * throwing them, but showSnackbar has no such guard.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.app.creambell.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class AppUtils {

    /**
     * Relative to the external storage root; the helpers split it on "/", and String.split drops
     * the trailing empty piece, so "/CreamBell/Product/" yields "", "CreamBell" and "Product".
     */
    public static String productDirPath="/CreamBell/Product/";
    public static String filterDirPath="/CreamFilter/Filter/";
    /**
     * Holds only the most recent dialog from showMessageDialog, so each new call replaces the
     * reference to the previous one.
     */
    public static Dialog dialog;
    public static Dialog errorDialog;
    public static int sessionFlag;

    /**
     * Writes productText to <storage root>/CreamBell/Product/<fileId>.txt, so fileId 7 gives
     * ".../CreamBell/Product/7.txt". Any earlier content is replaced because the stream is not
     * opened in append mode. The path is recorded before writing, so it is returned even when the
     * write then fails. Null comes back only when an exception happens earlier, such as while
     * reading the storage root.
     */
    public static String saveProductText(String productText,int fileId){
        String retFilePath=null;
        try{

            int dirStatus=productDirExists(productDirPath);
            // productDirExists gives 1 only when the full folder path exists, so any other value
            // leads to creating the folders.
            if(dirStatus!=1){

                createProductDirs(productDirPath);

            }

            String rootPath=Environment.getExternalStorageDirectory().getAbsolutePath()+productDirPath;
            File root = new File(rootPath);
            File filePath = new File(root.getAbsolutePath(), fileId+".txt");
            retFilePath=filePath.getAbsolutePath();
            if(filePath!=null){
                // The writer uses the platform default charset. Both close even when writing fails.
                try (FileOutputStream out = new FileOutputStream(filePath);
                     OutputStreamWriter ow = new OutputStreamWriter(out)) {
                    ow.append(productText);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return retFilePath;
    }

    /**
     * Deletes each direct entry of <storage root>/CreamBell/. File.delete does not recurse, so a
     * subfolder such as Product is removed only when it is already empty. Nothing happens when the
     * folder is absent or is a plain file.
     */
    public static void clearCreamBellFiles(){
        String dirPath=Environment.getExternalStorageDirectory()+"/CreamBell/";
        File dir = new File(dirPath);
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(dir, children[i]).delete();
            }
        }
    }

    public static void dismissDialog(Context context){
        try{
            if(dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showMessageDialog(final Context context, String message){
        try{
            // A new dialog is built on every call and written into the shared field.
            dialog=new Dialog(context,android.R.style.Theme_Black);
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.message_popup, null);
            TextView errTitle=(TextView) layout.findViewById(R.id.popMessage);
            RelativeLayout ok=(RelativeLayout) layout.findViewById(R.id.popCancel);
            // Concatenating with "" shows a null message as the text "null".
            errTitle.setText(""+message);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the static field at click time, so it dismisses whichever dialog was
                    // created last.
                    dialog.dismiss();
                }
            });
            // requestWindowFeature has to run before setContentView, since Android rejects window
            // features once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparency_45);
            dialog.setContentView(layout);
            dialog.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a long snackbar attached to view, painted with the app background color, placed at the
     * top center, with centered text.
     */
    public static void showSnackbar(View view,Context context,String message){

        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(context.getResources().getColor(R.color.diary_background));
        // The cast requires the snackbar's view to carry FrameLayout layout params; any other type
        // throws ClassCastException, which this method does not catch.
        FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)snackBarView.getLayoutParams();
        params.gravity= Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        snackBarView.setLayoutParams(params);
        TextView textView = (TextView) snackBarView.findViewById(android.support.design.R.id.snackbar_text);

        // setTextAlignment exists only from API 17, so older devices center the text through
        // gravity instead.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        else textView.setGravity(Gravity.CENTER_HORIZONTAL);

        snackbar.show();
    }

   private static void createProductDirs(String path) {

        try {

            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Walks the split segments and builds each prefix in turn. "/CreamBell/Product/" gives
            // root + "//", then root + "//CreamBell/", then root + "//CreamBell/Product/".
            // java.io.File collapses the doubled slash, and each prefix that does not exist is
            // created with mkdirs.
            String pathSplit[]=path.split("/");
            int size=pathSplit.length;
            String completePath=rootPath+"/";
            int lastIndex=size-1;
            for (int dirPtr = 0; dirPtr < size; dirPtr++) {

                completePath=completePath+pathSplit[dirPtr]+"/";
                File f = new File(completePath);
                    if (!f.exists()) {
                        f.mkdirs();
                    }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares serviceClass's fully qualified name with the class name of every running service
     * the ActivityManager reports. Returns false when none matches or when the lookup throws.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        boolean isRunning=false;
        try{
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    isRunning= true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return isRunning;
    }

    /**
     * Same flow as saveProductText but under filterDirPath, so fileId 3 returns
     * ".../CreamFilter/Filter/3.txt".
     */
    public static String saveFilterText(String filterText, int fileId){
        String retFilePath=null;
        try{

            int dirStatus=filterDirExists(filterDirPath);
            if(dirStatus!=1){

                createFilterDirs(filterDirPath);

            }

            String rootPath=Environment.getExternalStorageDirectory().getAbsolutePath()+filterDirPath;
            File root = new File(rootPath);
            File filePath = new File(root.getAbsolutePath(), fileId+".txt");
            retFilePath=filePath.getAbsolutePath();
            if(filePath!=null){
                try (FileOutputStream out = new FileOutputStream(filePath);
                     OutputStreamWriter ow = new OutputStreamWriter(out)) {
                    ow.append(filterText);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return retFilePath;
    }

    /**
     * Same segment walk as createProductDirs, applied to filterDirPath, so the last prefix ends at
     * root + "//CreamFilter/Filter/".
     */
    private static void createFilterDirs(String path) {

        try {

            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String pathSplit[]=path.split("/");
            int size=pathSplit.length;
            String completePath=rootPath+"/";
            int lastIndex=size-1;
            for (int dirPtr = 0; dirPtr < size; dirPtr++) {

                completePath=completePath+pathSplit[dirPtr]+"/";
                File f = new File(completePath);
                    if (!f.exists()) {
                        f.mkdirs();
                    }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 when the full path exists, and -1 otherwise or on an exception. The loop checks
     * every prefix, but only the last index decides the result. For "/CreamBell/Product/" that is
     * index 2, the path ending in "CreamBell/Product/".
     */
    private static int productDirExists(String path) {

        int status=-1;
        try {

            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String pathSplit[]=path.split("/");
            int size=pathSplit.length;
            String completePath=rootPath+"/";
            int lastIndex=size-1;
            for (int dirPtr = 0; dirPtr < size; dirPtr++) {

                completePath=completePath+pathSplit[dirPtr]+"/";
                File f = new File(completePath);

                boolean stat=f.exists();
                if(lastIndex==dirPtr&&stat){
                    status=1;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Same check as productDirExists for the filter path: 1 only when the folder ending in
     * "CreamFilter/Filter/" exists, otherwise -1.
     */
    private static int filterDirExists(String path) {

        int status=-1;
        try {

            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String pathSplit[]=path.split("/");
            int size=pathSplit.length;
            String completePath=rootPath+"/";
            int lastIndex=size-1;
            for (int dirPtr = 0; dirPtr < size; dirPtr++) {

                completePath=completePath+pathSplit[dirPtr]+"/";
                File f = new File(completePath);

                boolean stat=f.exists();
                if(lastIndex==dirPtr&&stat){
                    status=1;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }
}
