/*
 * Builds AlertDialogs for a device screen and turns button taps into calls on that screen. The
 * static helpers show a one-button alert on any context; the instance methods use the screen as
 * dialog context and route their buttons through applyUserChoice, which maps a fixed task string
 * to a screen method.
 */
package app.blind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import com.belrario.Device.Blind.DeviceScreenActivity;

public class DeviceDialogs {

  /**
   * Dialog context and target of every action; set once in the constructor.
   */
  private DeviceScreenActivity screen;
  public DeviceDialogs(DeviceScreenActivity deviceScreen){
    this.screen = deviceScreen;
  }

  final String tag = this.getClass().getSimpleName() + "SSS";

  /**
   * Passing null as the OK listener means the tap only dismisses the dialog.
   */
  public static void showAlert(Context context,String title,String message){
    new AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton("OK", null)
        .show();
  }

  public static void showActivityAlert(Activity activity, String title, String message) {
    new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton("OK", null)
        .show();
  }

  /**
   * Positive answer of showAlexaDialog; passes true to screen.enableAlexa, while the negative
   * handler below passes false.
   */
  private void onAlexaYes(DialogInterface dialogInterface, int i) {
    System.out.println("SSS Yes button clisked.");
    screen.enableAlexa(true);
  }
  private void onAlexaNo(DialogInterface dialogInterface, int i) {
    System.out.println("SSS NO button clicked.");
    screen.enableAlexa(false);
  }

  public void showAlexaDialog() {
    new AlertDialog.Builder(screen)
        .setTitle("Alexa Voice Control")
        .setMessage("Do you want to enable Alexa?")
        .setPositiveButton("Yes",(d, i)->onAlexaYes(d,i))
        .setNegativeButton("No", (d, i)->onAlexaNo(d,i))
        .show();
  }

  /**
   * Matches the string exactly and case-sensitively; "DO NOTHING" is an explicit no-op, and an
   * unknown string is only logged, so a misspelt task name does nothing visible.
   */
  public void applyUserChoice(String taskName){
    switch (taskName){
      case "Enable Google assist":
        screen.linkAlexaDevice();
        break;
      case "Disable Google assist":
        screen.connectHub();
        break;
      case "GO BACK":
        screen.onBackPressed();
        break;
      case "DO NOTHING":
        break;
      default:
        Log.e(tag, "applyUserChoice: INVALID TASK NAME");
        break;
    }
  }

  /**
   * Has only the affirmative button. The key listener returns true for every key, so the dialog's
   * own back handling never runs; instead, releasing back calls screen.onBackPressed.
   */
  public void showChoiceDialog(String title, String message, String affirmativeOption, String taskName){
    new AlertDialog.Builder(screen)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(affirmativeOption, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            System.out.println("SSS Yes button clicked.");
            applyUserChoice(taskName);
          }
        })
        .setOnKeyListener(new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
              screen.onBackPressed();
            }
            return true;
          }
        })
        .show();
  }

  public void showInfo(String title, String message){
    new AlertDialog.Builder(screen)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton("OK", null)
        .show();
  }

  /**
   * Unlike showChoiceDialog, adds a "Not Now" button that only dismisses and leaves back-key
   * handling to the dialog's default.
   */
  public void showOptionalChoice(String title, String message, String positiveButtonText, String taskName) {
    new AlertDialog.Builder(screen)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            System.out.println("SSS Yes button clicked.");
            applyUserChoice(taskName);
          }
        })
        .setNegativeButton("Not Now", null)
        .show();
  }

  /**
   * Both labels appear in the message and on the buttons; the positive button sends the enable
   * string and the negative the disable string to applyUserChoice, while "NOT NOW" only dismisses.
   */
  public void showGoogleAssistDialog(String connectLabel, String disconnectLabel) {
    new AlertDialog.Builder(screen)
    .setTitle("Google Assist Configuration")
    .setMessage("To enable this device in google assistance, please press " + connectLabel + ".\n\nTo disable this device in google assistance, please press " + disconnectLabel + ".\n\n")
    .setPositiveButton(
        connectLabel,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            System.out.println("SSS Yes button clicked.");
            applyUserChoice("Enable Google assist");
          }
        })
    .setNegativeButton(
        disconnectLabel,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            System.out.println("SSS NO button clicked.");
            applyUserChoice("Disable Google assist");
          }
        })
      .setNeutralButton("NOT NOW", null)
    .show();
  }
}
