/*
 * Lets the user pick a gallery image, shrinks it and posts it to an upload endpoint derived from
 * the "chat_more" preference. On success it saves the resulting public image address as
 * "chat_image". onCreate prepares the views, a random file name and the upload URL, and may ask
 * for storage permission. The pick button launches a chooser, and onActivityResult turns its
 * result into a cached JPEG copy. The upload button checks that copy and hands it to sendFile on a
 * new thread, whose HTTP callback dismisses the progress dialog on the UI thread and then either
 * stores the address and closes the screen or shows an error toast.
 */
package play.vimoo.music.Chat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import play.vimoo.music.R;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.PostRequest;
import unnamed.Request;
import unnamed.Response;

public class SendToServer extends Activity implements View.OnClickListener
{

    public Button uploadButton;
    public ImageView pickImageButton, closeButton;


    public TextView statusText;
    public ImageView previewImage;


    public RelativeLayout rateLayout;


    /**
     * Starts as the literal string "null", which the upload check treats like a missing path;
     * after a successful pick it points at the compressed copy in the cache directory.
     */
    public String imagePath = "null";
    /**
     * Chosen once per screen and sent as the upload name; the saved address reuses it, so both
     * always agree.
     */
    public String imageName;
    public String uploadUrl = null;
    /**
     * Created on the UI thread just before the upload thread starts, so every response branch can
     * dismiss it.
     */
    public ProgressDialog dialog;


    /**
     * Static, so it outlives this instance; it is read to build the upload addresses and
     * reassigned before the final write.
     */
    public static SharedPreferences chatPrefs;



    @Override
    public void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }




    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_to_server);



        // The prompt appears only when storage write permission is missing; the rest of onCreate
        // runs either way.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            showPermissionDialog();
        }


        // nextInt(90030550) yields 0 to 90030549, so the name falls between img1300.jpeg and
        // img90031849.jpeg.
        imageName = "img" + String.valueOf(new SecureRandom().nextInt(90030550) + 1300) + ".jpeg";


        getApplicationContext().getSharedPreferences("UserProfile", 0);
        getApplicationContext().getSharedPreferences("oneTime", 0);
        chatPrefs = getApplicationContext().getSharedPreferences("chat", 0);


        uploadButton = (Button) findViewById(R.id.uploadButton);
        pickImageButton = (ImageView) findViewById(R.id.pickImageButton);

        closeButton = (ImageView) findViewById(R.id.closeButton);

        statusText = (TextView) findViewById(R.id.statusText);
        previewImage = (ImageView) findViewById(R.id.previewImage);

        rateLayout = (RelativeLayout) findViewById(R.id.rate);


        pickImageButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);

        closeButton.setOnClickListener(this);

        rateLayout.setOnClickListener(this);


        uploadUrl = "http://cdn." + chatPrefs.getString("chat_more", null).split("//")[1] + "/send_id7483463423kki.php";
    }

    /**
     * Resolves a content URI to a file path by reading the MediaStore DATA column of the first
     * row. If the query yields no row, getString throws and the caller's catch handles it, leaving
     * imagePath unchanged.
     */
    public String getPathFromUri(Uri uri)
    {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String picturePath = cursor.getString(column_index);

        return picturePath;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 matches the chooser started from the pick button; a cancelled pick leaves
        // imagePath as it was.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            try
            {

                Uri imageUri = data.getData();

                imagePath = getPathFromUri(imageUri);
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                previewImage.setImageBitmap(bitmap);
                statusText.setText("Uploading file path:" + imagePath);

                // The cached copy keeps the original file's name, so picking the same file again
                // overwrites the earlier copy.
                String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);

                File sourceFile = new File(getCacheDir(), fileName);
                FileOutputStream out = new FileOutputStream(sourceFile);
                // Recompressing at JPEG quality 50 lowers the file size that the 200 KB upload
                // check later measures.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.flush();
                out.close();
                // From here on, imagePath refers to the cache copy, which is what the upload reads
                // and sends.
                imagePath = sourceFile.getPath();
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }

        }


    }


    @Override
    public void onClick(View v)
    {
        if (v == pickImageButton)
        {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Complete action using"), 1);
        }
        else
            if (v == uploadButton)
            {

                int statusCode;

                // statusCode 1 means no image has been picked, 2 means the image is too large, and
                // 0 means it is ready to send.
                if (imagePath == null || imagePath.equals("null") || imagePath.equals(""))
                {
                    statusCode = 1;
                }
                else
                {
                    statusCode = 0;
                    // Integer division gives whole kilobytes: 204,800 bytes gives 200 and passes,
                    // while 205,824 bytes gives 201 and is rejected.
                    long fileSize = new File(imagePath).length() / 1024;

                    if (fileSize > 200)
                    {
                        statusCode = 2;
                    }
                }

                switch (statusCode)
                {
                    case 1:
                        Toast.makeText(SendToServer.this, "مسیر عکس انتخابی پیدا نشد ابتدا یک عکس از Gallery انتخاب کنید", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(SendToServer.this, "حجم عکس نباید بیش از 200 کیلو بایت باشد", Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        dialog = ProgressDialog.show(this, "", "Uploading file...", true);

                        statusText.setText("uploading started.....");
                        // The upload runs off the UI thread; getImagePath reads the field at the
                        // moment the thread runs.
                        Runnable r = new Runnable() {
                            public void run()
                            {
                                uploadImage(SendToServer.this, getImagePath(SendToServer.this), imageName);
                            }
                        };

                        new Thread(r).start();
                        break;
                }

            }

            else
                if (v == closeButton)
                {
                    finish();
                }

                else
                    if (v == rateLayout)
                    {
                        try
                        {
                            // Tries the store app's listing first; if no app handles the market
                            // scheme, the catch opens the web listing instead.
                            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.vinson.shrinker"));
                            startActivity(in);
                        }
                        catch (ActivityNotFoundException anfe)
                        {
                            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.vinson.shrinker"));
                            startActivity(in);
                        }
                    }

    }



    public static String getImagePath(SendToServer instance)
    {
        return instance.imagePath;
    }



    /**
     * Builds a multipart POST with the token, the target name and the image file, then hands it to
     * the shared HttpClient. Its callback sorts the plain-text reply into success, failure and
     * other cases.
     */
    public final void sendFile(String imagePath, String fileName)
    {

        // define upload URL
        uploadUrl = "http://cdn." + chatPrefs.getString("chat_more", null).split("//")[1] + "/send_id7483463423kki.php";


        // The address is rebuilt from "chat_more" rather than reusing the value from onCreate, so
        // a preference change made in between takes effect.
        Request request = new PostRequest(uploadUrl);
        request.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.add("Token", "YOUR_UPLOAD_TOKEN");
        params.add("Rname", fileName);
        // The server receives the file under the form field "uploaded_file" and the chosen name
        // under "Rname".
        params.addFile("uploaded_file", new File(imagePath));

        request.setParams(params);



        HttpClient.getInstance().execute(request, new HttpClient.ResponseCallback()
        {

            @Override
            public void onCompleted(Exception e, Response r, String result)
            {
                // A reported exception ends handling here, so result is examined only when no
                // exception was passed.
                if (e != null)
                {
                    // UI work goes through runOnUiThread so that it runs on the main thread,
                    // whichever thread delivers this callback.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(SendToServer.this, "عکس آپلود نشد", Toast.LENGTH_SHORT).show();
                        }
                    });

                    e.printStackTrace();
                    return;
                }


                // Only the exact reply "success" stores the image address; "fail", "null" and any
                // other text show a toast and keep the screen open.
                if (result.equals("success"))
                {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try
                            {
                                dialog.dismiss();
                                Toast.makeText(SendToServer.this, "عکس آپلود شد", Toast.LENGTH_SHORT).show();


                                // The saved address points at the ChatUserProfile folder on the
                                // same cdn host, under the name that was sent as Rname.
                                String url = "http://cdn." + chatPrefs.getString("chat_more", null).split("//")[1] + "/ChatUserProfile/" + imageName;
                                chatPrefs = getApplicationContext().getSharedPreferences("chat", 0);
                                SharedPreferences.Editor editor = chatPrefs.edit();
                                editor.putString("chat_image", url);
                                editor.commit();

                                // Closing comes after commit, so the caller sees the new
                                // chat_image once this screen is gone.
                                finish();


                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else
                    if (result.equals("fail"))
                    {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try
                                {
                                    dialog.dismiss();
                                    Toast.makeText(SendToServer.this, "عکس آپلود نشد", Toast.LENGTH_SHORT).show();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    else
                        if (result.equals("null"))
                        {

                            runOnUiThread(new Runnable() {
                                public void run() {

                                    try
                                    {
                                        dialog.dismiss();
                                        // A "null" reply gets its own message, distinct from the
                                        // toast used by the failure branches.
                                        Toast.makeText(SendToServer.this, "اطلاعات به درستی ارسال نمیشود", Toast.LENGTH_SHORT).show();
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                        else
                        {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    dialog.dismiss();
                                    Toast.makeText(SendToServer.this, "عکس آپلود نشد", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

            }






        });

    }





    /**
     * Static bridge called from the upload thread; it forwards to sendFile on the given instance.
     */
    public static void uploadImage(SendToServer instance, String imagePath, String fileName)
    {
        instance.sendFile(imagePath, fileName);

    }





    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            // Code 10 is the request code passed in checkPermission, so only that request is
            // handled here.
            case 10:
            {
                // 0 --> granted
                // -1 --> denied !!!

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {

                    onPermissionGranted();
                }

                else
                {
                    // permission denied

                    AlertDialog.Builder alertDialog;

                    // The rationale check is true when the user denied but can still be asked
                    // again, and false after a permanent denial; it selects which of the two
                    // explanation dialogs is shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SendToServer.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        alertDialog = new AlertDialog.Builder(SendToServer.this).setTitle("دردسترس").setMessage("برای اجرا صحیح برنامه باید مجوز را صادر کنید");

                    } else
                    {
                        alertDialog = new AlertDialog.Builder(SendToServer.this).setTitle("مجوز تایید نشده است").setMessage("شما مجوز را رد کردید و نمی توانید از برنامه استفاده کنید. برای فعال کردن مجوز های برنامه لطفا به تنظیمات برنامه قسمت مجوز ها مراجعه کنید.");
                    }
                    alertDialog.show();

                }

                break;
            }

        }
    }








    public final void onPermissionGranted()
    {
        Toast.makeText(SendToServer.this, "مجوزها تایید شدند", Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks again before requesting, so a permission granted in the meantime goes straight to the
     * confirmation toast instead of a system prompt.
     */
    public final void checkPermission()
    {

        if (ContextCompat.checkSelfPermission(SendToServer.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(SendToServer.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        } else
        {
            onPermissionGranted();
        }

    }

    /**
     * The dialog cannot be cancelled. Its positive button triggers the system request through
     * requestPermission, while the negative one only dismisses it and shows a toast, leaving the
     * permission unrequested.
     */
    public final void showPermissionDialog()
    {
        if (ContextCompat.checkSelfPermission(SendToServer.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            try
            {

                new AlertDialog.Builder(this).setTitle("Permission").setCancelable(false).setMessage("برای اپلود عکس خود در اپلیکیشن مجوز را تایید کنید درصورت عدم تایید قادر به آپلود عکس نیستید.").setPositiveButton("تایید مجوز", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialogInterface, int which)
                            {
                                requestPermission(SendToServer.this);
                                dialogInterface.dismiss();
                            }
                        }
                ).setNegativeButton("تایید نمی کنم", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialogInterface, int which)
                            {
                                dialogInterface.dismiss();
                                Toast.makeText(SendToServer.this, " مجوز را رد کردید این مجوز را از طریق اطلاعات اپلیکیشن در بخش Permissions به صورت دستی فعال کنید.", Toast.LENGTH_LONG).show();
                            }
                        }
                ).show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }



    /**
     * Static forwarder used from the dialog's listener to reach checkPermission on this instance.
     */
    public static void requestPermission(SendToServer instance)
    {
        instance.checkPermission();
    }

}
