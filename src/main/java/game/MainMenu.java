/*
 * Drives the game's menu screens: a timed splash, the main menu, options, help, about, and the
 * screens for choosing how to play. MENU_MODE holds the active screen, and run, paint, input and
 * the pointer handlers each switch on it. resetMode loads images and builds buttons for a screen
 * before it makes that screen current. On the main menu a touch works in two steps: pointerPressed
 * records the hit button in selectIndex, and pointerReleased calls selection, which acts on that
 * index; keypad input moves and confirms the same index. The canvas supplies the frame counter,
 * the screen size and key state, and the calls that start or continue a game.
 */
package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenu{
	DrawString drawString;
	DisplayableCanvas canvas;
	/**
	 * Holds one of the byte constants below; a handler with no case for the current value does
	 * nothing.
	 */
	int MENU_MODE;
	/**
	 * Final bytes initialised with constants are compile-time constants, so they can serve as case
	 * labels when switching on the int MENU_MODE.
	 */
	final byte SPLASH = 0;
	final byte MAIN_MENU = 1;
	final byte OPTIONS = 2;
	final byte HELP = 3;
	final byte ABOUT = 4;
	final byte GAME_TYPE=5;
	final byte CHECK_SAMEPHONE=6;
	int WIDTH;
	int HEIGHT;
	Image imgLogo, imgSplash, imgMenuLogo, imgAboutLogo;
	Image imgFont[];
	Font font=Font.getFont(0, Font.STYLE_BOLD, Font.SIZE_LARGE);
	boolean isContinue;
	/**
	 * onoffs picks whether the sound-on or the sound-off button is painted and hit-tested, and
	 * onoffv does the same for the vibrate pair; releasing the shown button flips the flag.
	 */
	boolean onoffs=true;
	boolean onoffv=true;
	Button butContinue;
	Button butNewGame, butOption, butHelp, butAbout, butExit, butSoundon, butSoundoff, butVibrateon, butVibrateoff, buttonHelpData, buttonHome;
	Image imgHelpText,imgUpArrow,imgDownArrow;
	Image imgOptHead;
	Image imgAboutHead;
	Image imgHelpHead;
	
	/**
	 * Index into the main menu as selection reads it: 0 continue, 1 new game, 2 options, 3 help, 4
	 * about, 5 exit. It starts at 1 because continue is not shown until isContinue is set.
	 */
	int selectIndex = 1;
	/**
	 * 0 means the sound row and 1 the vibrate row; keypad cycling also reaches 2, which '5'
	 * ignores.
	 */
	byte optionIndex;
	
	Button buttonSingleP;
	Button buttonMultiP;
	Button buttonNFC;
	Button buttonSamePhone;
	
	int menuy;
	int menupanY;
	boolean isloading = false;
	Image SelectionScreen;
	Image selOver;
	/**
	 * In GAME_TYPE paint, 1 highlights the panel at y 73 and 2 highlights the one at y 347.
	 */
	int selIndex;
	
	public MainMenu(DisplayableCanvas canvas, DrawString drawString)
	{
		this.canvas = canvas;
		this.drawString = drawString;
		WIDTH = canvas.WIDTH;
		HEIGHT = canvas.HEIGHT;
		isloading = false;
	}
	
	/**
	 * Setting counter to 1 restarts the splash timing that run and paint read. A load failure is
	 * only printed and leaves the image null.
	 */
	public void resetSplash()
	{
		try
        {
			canvas.counter = 1;      
            imgLogo = Image.createImage("/res/menu/logo.png");  
			imgSplash = Image.createImage("/res/menu/splash.png");          
        }
		catch(Exception e)
		{
			e.printStackTrace();
		}
		MENU_MODE = SPLASH;
	}
	/**
	 * The buttons are built only while butContinue is null, so they are built on the first call
	 * and again after clearImage.
	 */
	public void resetMainMenu()
	{
		if(butContinue == null)
		{
			butContinue = new Button(0, 0,"/res/menu/continue0.png", "/res/menu/continue1.png");
			butNewGame = new Button(0, 0,"/res/menu/play0.png", "/res/menu/play1.png");
			butOption = new Button(0, 0,"/res/menu/option0.png", "/res/menu/option1.png");
			butHelp = new Button(0, 0,"/res/menu/help0.png", "/res/menu/help1.png");
			butAbout = new Button(0, 0,"/res/menu/about0.png", "/res/menu/about1.png");
			butExit = new Button(0,0,"/res/menu/exit0.png","/res/menu/exit1.png");
			butSoundon = new Button(((WIDTH-194)>>1), 270,"/res/menu/soundon0.png", "/res/menu/soundon1.png");
			butSoundoff = new Button(((WIDTH-211)>>1), 270,"/res/menu/soundoff0.png", "/res/menu/soundoff1.png");
			butVibrateon = new Button(((WIDTH-273)>>1), butSoundon.y+80,"/res/menu/vibrateon0.png", "/res/menu/vibrateon1.png");
			butVibrateoff = new Button(((WIDTH-290)>>1), butSoundon.y+80,"/res/menu/vibrateoff0.png", "/res/menu/vibrateoff1.png");
			buttonHome = new Button(291, 570, "/res/menu/home0.png", "/res/menu/home1.png");
			
			// The constructors above guess x from fixed widths; these lines re-centre from the
			// loaded widths. The vibrate row sits at 350, which is 270 + 80.
			butSoundon.setXY((WIDTH - butSoundon.width) >> 1, 270);
			butSoundoff.setXY((WIDTH - butSoundoff.width) >> 1, 270);
			butVibrateon.setXY((WIDTH - butVibrateon.width) >> 1, 350);
			butVibrateoff.setXY((WIDTH - butVibrateoff.width) >> 1, 350);
		}
		menuy =69;
		// Six buttons use a 70-pixel step from y 215, Exit at 565. Five use a 75-pixel step from
		// y 241, Exit at 541.
		if(isContinue)
		{
			butContinue.setXY((WIDTH - butContinue.width) >> 1, 215);
			
			butNewGame.setXY((WIDTH - butNewGame.width) >> 1, butContinue.y+70);
			butOption.setXY((WIDTH - butOption.width) >> 1, butNewGame.y+70);
			butHelp.setXY((WIDTH - butHelp.width) >> 1, butOption.y+70);
			butAbout.setXY((WIDTH - butAbout.width) >> 1, butHelp.y+70);
			butExit.setXY((WIDTH - butExit.width) >> 1, butAbout.y+70);  
						
		}
		else
		{
			butNewGame.setXY((WIDTH - butNewGame.width) >> 1, 241);
			
			butOption.setXY((WIDTH - butOption.width) >> 1, butNewGame.y+75);
			butHelp.setXY((WIDTH - butHelp.width) >> 1, butOption.y+75);
			butAbout.setXY((WIDTH - butAbout.width) >> 1, butHelp.y+75);
			butExit.setXY((WIDTH - butExit.width) >> 1, butAbout.y+75);  
			
		}
		// Also used as the way back from options, since it restores the mode as well as the
		// layout.
		MENU_MODE = MAIN_MENU;
	}
	
	public void resetOptions()
	{
	}
	/**
	 * Builds the help text's scroll window once: a movable button with no image, as wide as the
	 * text, centred, at y 137 and 365 high. nameX and nameY give where the text image is drawn
	 * inside it.
	 */
	public void resetHelp()
	{
		// If the help images fail to load, the exception is swallowed and buttonHelpData stays
		// null, so the last line then throws.
		if(buttonHelpData == null)
		{
			try {
				if(buttonHelpData==null)
				{
					try
					{
						imgHelpText = Image.createImage("/res/menu/helpText.png");
						imgUpArrow=Image.createImage("/res/menu/upArrow.png");
						imgDownArrow=Image.createImage("/res/menu/downArrow.png");
					}catch (Exception e) {}
					buttonHelpData = new Button((WIDTH-imgHelpText.getWidth())>>1, 137, imgHelpText.getWidth(), 365, -1, -1);
					buttonHelpData.setMovable(true);
					buttonHelpData.nameX = buttonHelpData.x;
					buttonHelpData.nameY = buttonHelpData.y;
					buttonHelpData.name = null;
					buttonHelpData.imgButton = null;
				}
					
			} catch (Exception e) {}

		}
		// Each entry to help scrolls the text back to the top of the window.
		buttonHelpData.nameY = buttonHelpData.y;
	}
	
	public void resetAbout()
	{
	}
	
	/**
	 * Runs the setup for the given screen and then sets MENU_MODE to it, even if an image failed
	 * to load.
	 */
	public void resetMode(int gameMode)
	{
		switch (gameMode) {
			case SPLASH:
				resetSplash();
				break;
			case MAIN_MENU:
			{
				// run sets imgSplash to null when the splash ends, so this reuses imgSplash for
				// the menu background. The load is skipped later unless clearImage has set it to
				// null again.
				if(imgSplash==null)
				{
					try
					{
						imgSplash = Image.createImage("/res/menu/menuBg.png");
						imgMenuLogo = Image.createImage("/res/menu/menuLogo.png");
						imgOptHead = Image.createImage("/res/menu/Optheading.png");
						imgAboutHead = Image.createImage("/res/menu/Aboutheading.png");
						imgHelpHead = Image.createImage("/res/menu/Helpheading.png");
						imgAboutLogo = Image.createImage("/res/menu/aboutLogo.png");
						
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				resetMainMenu();
				break;
			}
			case OPTIONS:
				resetOptions();
				break;
			case HELP:
				resetHelp();
				break;
			// NFC and same-phone buttons are placed relative to buttonSingleP and buttonMultiP,
			// plain buttons made with them.
			case GAME_TYPE:
			case CHECK_SAMEPHONE:
				if(buttonNFC==null){
					buttonSingleP=new Button((WIDTH-200)>>1, 260, 200, 60, -1, -1);
					buttonMultiP=new Button((WIDTH-200)>>1, 330, 200, 60, -1, -1);
					// With buttonSingleP at y 260 and buttonMultiP at 330, NFC lands at y 230 and
					// same-phone at 345.
					buttonNFC=new Button((WIDTH-253)>>1, buttonSingleP.y-30, "/res/menu/nfc0.png",  "/res/menu/nfc1.png");
					buttonSamePhone=new Button((WIDTH-243)>>1, buttonMultiP.y+15, "/res/menu/samephone0.png",  "/res/menu/samephone1.png");
				}
				break;
			case ABOUT:
				resetAbout();
				break;
		}
		MENU_MODE = gameMode;
	}
	
	/**
	 * Records only which control was hit; the action happens on release. The chain stops at the
	 * first button that reports a hit.
	 */
	protected void pointerPressed(int x, int y)
	{
		boolean result = false;
		switch (MENU_MODE) {
			case MAIN_MENU:
				if(isContinue){
					result = butContinue.isPressed(x, y);
					if(result)
						selectIndex = 0;
				}
				if(!result)
				{
					result = butNewGame.isPressed(x, y);
					if(!result)
					{
						result = butOption.isPressed(x, y);
						if(!result)
						{
							result = butHelp.isPressed(x, y);
							if(!result)
							{
								result = butAbout.isPressed(x, y);
								if(!result)
								{
									result = butExit.isPressed(x, y);
									if(result)
									selectIndex = 5;
								}
								else
									selectIndex = 4;
							}
							else
								selectIndex = 3;
						}
						else
							selectIndex = 2;
					}
					else
						selectIndex = 1;
				}
				break;
			case OPTIONS:
				if(onoffs)
				{
					result = butSoundon.isPressed(x, y);
					if(result)
						optionIndex = 0;
				}
				else
				{
					result = butSoundoff.isPressed(x, y);
					if(result)
						optionIndex = 0;
				}
				// This test overwrites result from the sound test, so home is tested whenever the
				// vibrate button is not hit.
				if(onoffv)
				{
					result = butVibrateon.isPressed(x, y);
					if(result)
						optionIndex = 1;
				}
				else
				{
					result = butVibrateoff.isPressed(x, y);
					if(result)
						optionIndex = 1;
				}
				if(!result)
					result = buttonHome.isPressed(x, y);
				break;
			case HELP:
				result = buttonHelpData.isPressed(x, y);
				// A press in the 30-pixel strip at the right edge, within the rows of the text
				// window, stores touchY as the origin for a drag. On a 360-pixel screen that strip
				// is x > 330.
				if(!result && x > WIDTH - 30)
				{
					if(y > buttonHelpData.y && y < buttonHelpData.y + buttonHelpData.height)
						buttonHelpData.touchY = y;
				}
				if(!result)
					result = buttonHome.isPressed(x, y);
				break;
			case ABOUT:
				result = buttonHome.isPressed(x, y);
				break;
			// GAME_TYPE has no press case; its release branch calls isPressed on home itself.
			case CHECK_SAMEPHONE:
				result = buttonNFC.isPressed(x, y);
				if(!result)
				{
					result = buttonSamePhone.isPressed(x, y);
					if(!result)
						result = buttonHome.isPressed(x, y);
				}
				break;
		}
	}
	
	/**
	 * Exit is tested first. selection acts on the selectIndex stored during the press, not on
	 * which button reports the release.
	 */
	protected void pointerReleased(int x, int y)
	{
		boolean result = false;
		switch (MENU_MODE) {
			case MAIN_MENU:
				result = butExit.isReleased(x, y);
				if(result)
				{
					selection();
					break;
				}
				if(isContinue){
					result = butContinue.isReleased(x, y);
					if(result)
						selection();
				}
				if(!result)
				{
					result = butNewGame.isReleased(x, y);
					if(result)
						selection();
					else
					{
						result = butOption.isReleased(x, y);
						if(result)
						{
							selection();
							break;
						}
						
						result = butHelp.isReleased(x, y);
						if(result)
						{
							selection();
							break;
						}
						
						result = butAbout.isReleased(x, y);
						if(result)
						{
							selection();
						}
					}
				}
				break;
			case OPTIONS:
				if(onoffs)
				{
					result = butSoundon.isReleased(x, y);
					if(result)
						onoffs = false;
				}
				else
				{
					result = butSoundoff.isReleased(x, y);
					if(result)
						onoffs = true;
					
				}
				if(onoffv)
				{
					result = butVibrateon.isReleased(x, y);
					if(result)
						onoffv = false;
				}
				else
				{
					result = butVibrateoff.isReleased(x, y);
					if(result)
						onoffv = true;
				}
				// resetMainMenu both lays out the menu again and sets MENU_MODE back to MAIN_MENU.
				if(!result)
				{
					result = buttonHome.isReleased(x, y);
						if(result)
							resetMainMenu();
				}
				break;
			case HELP:
				result = buttonHome.isReleased(x, y);
				if(!result)
				{
					// A release away from home goes to the help window, so its press state is
					// cleared and drags stop scrolling.
					buttonHelpData.isReleased(x, y);
				}
				else
					MENU_MODE = MAIN_MENU;
				break;
			case ABOUT:
				result = buttonHome.isReleased(x, y);
				if(result)
					MENU_MODE = MAIN_MENU;
				break;
			case GAME_TYPE:
				if(buttonHome.isPressed(x, y))
				{
					MENU_MODE = MAIN_MENU;
				}
				else{
					// only the lower panel of the selection screen starts a game
					if(x>35 && x<331 && y>347 && y<597)
					{
						// Flags the canvas, loads game images and starts a game. isContinue then
						// shows Continue the next time the menu is laid out.
						canvas.iscamera=true;
						canvas.loadImage();
						isContinue = true;
						canvas.initGame();
					}
				}
				
				break;
			case CHECK_SAMEPHONE:
				// NFC switches the canvas to Bluetooth mode and hides Continue. Same-phone starts
				// a game at once on this handset.
				result = buttonNFC.isReleased(x, y);
				if(result){
					canvas.isSinglePlayer = false;
					canvas.isSingleHandSet= false;
					isContinue=false;
					canvas.resetBlueToothMode(canvas.BLUETOOTH);
					break;
				}
				result=buttonSamePhone.isReleased(x, y);
				if(result){
					
					canvas.isSinglePlayer = false;
					canvas.isSingleHandSet= true;
					canvas.initGame();
					isContinue = true;
					break;
				}
				result = buttonHome.isReleased(x, y);
				if(result)
					MENU_MODE = MAIN_MENU;
				break;
		}
	}
	
	/**
	 * Frees the menu images and main-menu buttons. Because butContinue becomes null, resetMainMenu
	 * builds the buttons again, and because imgSplash becomes null, resetMode(MAIN_MENU) reloads
	 * the background. imgMenuLogo and the home and option buttons are kept.
	 */
	public void clearImage(){
		imgSplash=null;
		imgOptHead=null;
		imgAboutHead=null;
		imgHelpHead=null;
		imgAboutLogo=null;
		butContinue=null;
		butNewGame=null;
		butOption=null;
		butHelp=null;
		butAbout=null;
		butExit=null;
	}
	
	/**
	 * Acts on selectIndex. New game (1) opens the same-phone choice screen, not GAME_TYPE.
	 */
	private void selection()
	{
		switch (selectIndex) {
			case 0:			
			{
				clearImage();
				canvas.continueGame();
				canvas.GAME_MODE = canvas.TOUCH_TO_CONTINUE;
				// When checkTurn is false the pending key is cleared and no data is sent;
				// otherwise sendData(0) is called after the mode change.
				if(!canvas.checkTurn())
				{
					canvas.KEY = 0;
					return;
				}
				canvas.sendData(0);
				break;
			}
			
			case 1:
				resetMode(CHECK_SAMEPHONE);
				break;
			case 2:
				resetMode(OPTIONS);
				break;
			case 3:
				resetMode(HELP);
				break;
			case 4:
				resetMode(ABOUT);
				break;
			case 5:
				canvas.midlet.exit();
				break;
		}
	}
	
	/**
	 * '2' moves up, '8' moves down and '5' confirms. Right soft or '#' goes back from options,
	 * help and about, and left soft or '*' only clears the key.
	 */
	public void input(int KEY)
	{
		int minNum = 1;
		if((KEY == canvas.KEY_LEFT_SOFT) || (KEY == '*'))
		{
			canvas.KEY = 0;
		}
		else if((KEY == canvas.KEY_RIGHT_SOFT) || (KEY == '#'))
		{
			switch (MENU_MODE) {
				case OPTIONS:
				case HELP:
				case ABOUT:
					resetMainMenu();
					break;
			}
		}
		else if(KEY=='1')
		{
			
		}
		else if(KEY=='2')// key UP
		{
			switch (MENU_MODE)
			{
				case MAIN_MENU:
					if(isContinue){
						// With Continue shown, the index wraps over 0 to 5: from 0, (0 + 5) % 6 =
						// 5, so up from Continue lands on Exit.
						selectIndex = (selectIndex + 5) % 6;
					}
					else{
						// Without Continue the range is 1 to 5, so up from 1 reaches 0 and is set
						// to 5.
						selectIndex--;
						if(selectIndex==minNum-1)
							selectIndex=5;
						if(selectIndex==6)
							selectIndex=5;
					}
					break;
				case OPTIONS:
					if(optionIndex==0)
						optionIndex= 2;
					
					else if(optionIndex==1)
						optionIndex= 0;
					else if(optionIndex==2)
						optionIndex= 1;
					break;
			}
			canvas.KEY = 0;
		}
		else if(KEY=='8')// key DOWN
		{
			
			switch (MENU_MODE) {
				case MAIN_MENU:
					if(isContinue)
						selectIndex = (selectIndex + 1) % 6;
					else{
						selectIndex++;
						if(selectIndex==6)
							selectIndex=1;
						
					}
					break;
				case OPTIONS:
					if(optionIndex==0)
						optionIndex= 1;
					else if(optionIndex==1)
						optionIndex= 2;
					else if(optionIndex==2)
						optionIndex= 0;
					break;
			}
		}
		else if(KEY=='5')
		{
			switch (MENU_MODE) {
				case MAIN_MENU:
					selection();
					break;
				case OPTIONS:
					// Toggles the flag for the chosen row; the next paint shows the other button
					// of the pair.
					if(optionIndex==0)
						onoffs = !onoffs;
					else if(optionIndex==1)
						onoffv= !onoffv;
					break;
			}
			
		}
		// canvas.KEY is cleared after every key, handled or not.
		canvas.KEY = 0;
	}
	
	/**
	 * Only the splash advances on its own. Once counter passes 60 it loads the game images, drops
	 * both splash images and moves to the main menu.
	 */
	public void run() {
		switch (MENU_MODE)
		{
			case SPLASH:
				if(canvas.counter>60)
				{
					canvas.loadImage();
					imgLogo=null;
					imgSplash=null;
					resetMode(MAIN_MENU);
				}
				break;
			case MAIN_MENU:
				
				break;
			default:
				break;
		}
	}
	
	public void paint(Graphics g) 
	{
		g.setFont(font);
		switch (MENU_MODE) {
			case SPLASH:
				// Counter values below 40 show the logo on white, and from 40 the splash image
				// shows; above 50 the loading text is added, until run switches at 61.
				if(canvas.counter<40)
				{
					g.setColor(0xffffff);
					g.fillRect(0, 0, WIDTH, HEIGHT);
					g.drawImage(imgLogo, WIDTH>>1, HEIGHT>>1, Graphics.HCENTER|Graphics.VCENTER);
				}
				else
				{
					g.drawImage(imgSplash, 0, 0, Graphics.TOP|Graphics.LEFT);
					if(canvas.counter>50){
						g.setColor(255,255,255);
						g.drawString("LOADING...", 180, 520, Graphics.HCENTER|Graphics.TOP);
					}
				}
			break;
			
			case MAIN_MENU: 
				
				g.drawImage(imgSplash, 0, 0, Graphics.TOP|Graphics.LEFT);
				g.drawImage(imgMenuLogo, WIDTH>>1, 5, Graphics.TOP|Graphics.HCENTER);
				if(isContinue)
					butContinue.paint(g);
				butNewGame.paint(g);
				butOption.paint(g);
				butHelp.paint(g);
				butAbout.paint(g);
				butExit.paint(g);
				break;
				
			case OPTIONS:
				g.drawImage(imgSplash, 0, 0, Graphics.TOP|Graphics.LEFT);
				g.drawImage(imgOptHead, WIDTH>>1, 42, Graphics.TOP|Graphics.HCENTER);
				if(onoffs)
					butSoundon.paint(g);
				else
					butSoundoff.paint(g);
				if(onoffv)
					butVibrateon.paint(g);
				else
					butVibrateoff.paint(g);
				buttonHome.paint(g);
				break;
				
			case HELP: 
				g.drawImage(imgSplash, 0, 0, Graphics.TOP|Graphics.LEFT);
				g.drawImage(imgHelpHead, WIDTH>>1, 42, Graphics.TOP|Graphics.HCENTER);
				// The clip limits the tall text image to the window. It is reset afterwards so the
				// home button is not clipped.
				g.setClip(buttonHelpData.x, buttonHelpData.y, buttonHelpData.width, buttonHelpData.height);
				g.drawImage(imgHelpText, buttonHelpData.nameX, buttonHelpData.nameY, Graphics.TOP|Graphics.LEFT);
				g.setClip(0, 0, WIDTH, HEIGHT);
				buttonHome.paint(g);
				break;
				
			case ABOUT:
				g.drawImage(imgSplash, 0, 0, Graphics.TOP|Graphics.LEFT);
				g.drawImage(imgAboutHead, WIDTH>>1, 42, Graphics.TOP|Graphics.HCENTER);
				if(imgAboutLogo != null)
					g.drawImage(imgAboutLogo, WIDTH>>1, 168, Graphics.TOP|Graphics.HCENTER);
				buttonHome.paint(g);
				break;
				
			case GAME_TYPE:
				g.drawImage(SelectionScreen, 0, 0, Graphics.TOP|Graphics.LEFT);
				if(selIndex==1)
					g.drawImage(selOver, 35, 73, Graphics.TOP|Graphics.LEFT);
				else if(selIndex==2)
					g.drawImage(selOver, 35, 347, Graphics.TOP|Graphics.LEFT);
				buttonHome.paint(g);
				break;
				
			case CHECK_SAMEPHONE:
				g.drawImage(imgSplash, 0, 0, Graphics.TOP|Graphics.LEFT);
				g.drawImage(imgMenuLogo, WIDTH>>1, 48, Graphics.VCENTER|Graphics.HCENTER);
				buttonNFC.paint(g);
				buttonSamePhone.paint(g);
				buttonHome.paint(g);
				break;
		}
	}
	
	/**
	 * Scrolls the help text by the drag distance since touchY and clamps it. nameY may not pass
	 * below the window top y, nor rise above y - (image height - window height). Example: y 137,
	 * height 365 and an image 800 high allow nameY from 137 down to -298; a drag from 300 to 280
	 * lowers nameY by 20.
	 */
	protected void pointerDragged(int x, int y)
	{
		if(MENU_MODE == HELP && buttonHelpData.isMovable && buttonHelpData.buttonState == 1)
		{
			buttonHelpData.nameY += (y - buttonHelpData.touchY);
			buttonHelpData.touchY = y;
			if(buttonHelpData.nameY > buttonHelpData.y)
				buttonHelpData.nameY = buttonHelpData.y;
			else if(buttonHelpData.nameY < buttonHelpData.y - (imgHelpText.getHeight()-buttonHelpData.height))
				buttonHelpData.nameY = buttonHelpData.y - (imgHelpText.getHeight()-buttonHelpData.height);
		}
	}
}
