package game;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public class camera implements CommandListener {

    // reference to the player
    private Player player;// Null reference to a Player
    // reference to the video control
    private VideoControl videoControl;

    // form for showing the image
    private Form imageForm;// Null form variable
    public Image capturedImage;// Null image variable form the form class
    // general purpose alert
    private Alert alert;// Null object form the class alert(modal)
    // capture string
    private String captureLocator;// locator passed to Manager.createPlayer for the camera
    Display display;// null referance variable of display class
    ALineThreeMidlet mid;// null referance variable of ALineThreeMidlet(MIDLET) class
    // --declaring commands
    private Command cmdCapture;// reference variable form the class command   
    private Command cmdExit;// reference variable form the class command
    private Command cmdBack;// reference variable form the class command
    byte[] imgData;// byte array for images
    Image imgHoleman;

    // Constructor
    public camera(ALineThreeMidlet midlet) {
        mid = midlet;
        display = mid.dis;

        if (checkCameraSupport()) {
        } else {
            System.out.println("supported");
        }

        if (checkEncodingSupport()) {
        } else {
            captureLocator = "capture://image";
            System.out.println("supported222222");
        }
        if (checkEncodingSupport()) {
            captureLocator = "capture://video";
            System.out.println("supported3333333333");
        }
        try {
            imgHoleman = Image.createImage("/res/game/man1/holejerk1.png");
        } catch (Exception e) {
        }

    } // end camera() constructor

    /**
     * Dropping the reference makes showCapturedImage skip the append until a new capture succeeds.
     */
    public void clearimage() {
        capturedImage = null;
    }

    public void pain(Graphics g) {
    }

    private boolean checkCameraSupport() {
        boolean success = false;
        String value = System.getProperty("supports.video.capture");
        // Only the exact lowercase string "true" counts as support; a missing property gives
        // false.
        if (value != null && value.equals("true")) {
            success = true;
        }
        return success;
    } // end checkCameraSupport()

    private boolean checkEncodingSupport() {
        boolean success = false;
        String value = System.getProperty("video.snapshot.encodings");
        // Both substrings must be present; a list naming only one of them counts as unsupported.
        if (value != null && value.indexOf("png") != -1 && value.indexOf("image/bmp") != -1) {
            success = true;
        }
        return success;
    } // end checkEncodingSupport()

    public void createCamera() {

        Form cameraForm = new Form("Camera");

        cameraForm.setTitle("SockmUp");
        cmdCapture = new Command("Capture", Command.OK, 0);
        cameraForm.addCommand(cmdCapture);

        cameraForm.setCommandListener(this);

        // set up the Player and camera preview   
        try {
            // The constructor always assigns captureLocator in one of its branches, so it is never
            // null here.
            player = Manager.createPlayer(captureLocator);
            player.realize();// realize the player
            player.prefetch();

            // get the video control for taking photos
            videoControl = (VideoControl) player.getControl("VideoControl");

            // USE_GUI_PRIMITIVE with a null class argument returns an LCDUI Item, which is what
            // lets the preview be appended to a Form.
            Item item = (Item) videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);

            videoControl.setDisplayFullScreen(true);

            cameraForm.append(item);
            System.out.println(" in camera");
        } catch (IOException ioe) {
            System.out.println("exception1:" + ioe.getMessage());
        } catch (MediaException me) {
            System.out.println("exception2:" + me.getMessage());
        } catch (SecurityException se) {
            System.out.println("exception3:" + se.getMessage());
        }
        // a player whose setup failed before getControl gives the camera back
        if (videoControl == null && player != null) {
            player.close();
            player = null;
        }
        // Start is kept in its own try so the form is still shown when setup failed; player stays
        // null if setup failed before getControl, and so does videoControl.
        try {
            if (player != null) {
                player.start();
            }
            if (videoControl != null) {
                videoControl.setVisible(true);
            }
        } catch (MediaException me) {

            System.out.println("exception4:" + me.getMessage());
        } catch (SecurityException se) {
            System.out.println("exception5:" + se.getMessage());
        }

        display.setCurrent(cameraForm);
    } // end createCamera()

    // ====================
    // createImageForm()
    // ====================
    public void createImageForm() {
        // create the form for showing the captured image
        imageForm = new Form("Captured image");
        // create commands for the image form
        cmdBack = new Command("Back", Command.BACK, 0);
        imageForm.addCommand(cmdBack);
        imageForm.setCommandListener(this);
    } // end createImageForm()

    // ====================
    // captureImage()
    // ====================
    public boolean captureImage() {

        // with no camera set up there is nothing to capture
        if (videoControl == null)
            return false;
        try {
            // capture a 240x320 snapshot: JPEG where the phone lists it (or lists nothing), else
            // PNG, which every MIDP phone decodes
            String encodings = System.getProperty("video.snapshot.encodings");
            String encoding = encodings == null || encodings.indexOf("jpeg") != -1 ? "jpeg" : "png";
            imgData = videoControl.getSnapshot("encoding=" + encoding + "&width=240&height=320");

            // create the image from the byte array
            capturedImage = Image.createImage(imgData, 0, imgData.length);

            // The flag is set only after the snapshot has decoded into an Image.
            mid.istaken = true;
        }
        catch (MediaException exc) {
            // failed to capture the Image
            return false;
        } catch (SecurityException secExc) {
            // not permitted to capture the image
            return false;
        }
        // close down the player once the image has been captured
        player.close();
        player = null;
        videoControl = null;

        return true;
    } // end captureImage()

    // ====================
    // showCapturedImage()
    // ====================
    public void showCapturedImage() {
        // check if there is a real image
        if (capturedImage != null)// not a null referance
        {
            // imageForm must already exist through createImageForm. Each call appends another
            // image without removing the earlier ones.
            imageForm.append(capturedImage);
        }
        display.setCurrent(imageForm);
    } // end showCapturedImage()
// ====================
// commandAction(Command, Displayable)
// ====================

    public void commandAction(Command command, Displayable displayable) {
        // Commands are matched by reference, so only the instances created in this class are
        // recognised.
        if (command == cmdCapture) {
            if (captureImage()) {
                showCapturedImage();
            }
        }
        // <<<<<<<<<<<<<<<<<<<<<<<<<< getting back to main mid>>>>>>>>>>>>>>>>
        else if (command == cmdBack) {
            // back to a previous screen            
            mid.startApp();


        } // end if cmdBack

        else if (displayable == alert)// checks if the screen has an alert code
        {
        }
    } // end commandAction(Command, Displayable)
} // end of class camera
