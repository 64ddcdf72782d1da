/*
 * Runs a touch-driven punching game on a fixed 360 by 640 canvas, along with its game-over screen,
 * a photo-cropping step and Bluetooth pairing screens; GAME_MODE chooses which of these the loop,
 * paint and input handlers serve. A thread started in the constructor calls input() and then
 * advances the round about every 35 ms. Meanwhile the UI thread's pointer and key handlers write
 * to the same fields: KEY, the hand flags and frames, manType and the photo position. Punch hits
 * raise angerlevel and lower power, and these drive the meters, the man's reaction frames and the
 * win or loss that leads to game over. drawGamePlay reads the images that loadImage fills, so
 * loadImage has to run before a play mode is painted. For two-handset play, sendData writes a
 * request code byte and then fields that messageToServer and messageToClient read back in the same
 * order.
 */
package game;

import bluetooth1.Client;
import bluetooth1.ClientInterface;
import bluetooth1.Server;
import bluetooth1.ServerInterface;
import bluetooth1.ServiceDiscoveryList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Implements both Bluetooth callback interfaces, so one canvas can act as server or client;
 * isServer picks which connection sendData uses.
 */
public class DisplayableCanvas extends GameCanvas implements Runnable, ClientInterface, ServerInterface
{

	public ALineThreeMidlet midlet;
	static DrawString ds;
	MainMenu menu;
	Thread t1;
	long duration;
	/**
	 * MENU to TOUCH_TO_CONTINUE, CROPING and CAMERA are GAME_MODE values, while TEXT_INPUT to
	 * REMOVE_ONE_COIN are PLAY_MODE values, so equal numbers across the two groups, such as MENU
	 * and TEXT_INPUT both being 0, do not clash.
	 */
	final byte MENU = 0, GAME_PLAY = 1,  LEVEL_COMPLETE = 3, GAME_OVER = 4,TOUCH_TO_CONTINUE=5,
	TEXT_INPUT = 0, PLAY_MOVES = 1, COIN_MOVING = 2, REMOVE_ONE_COIN = 3,CROPING=6,CAMERA=9;
	int GAME_MODE, PLAY_MODE;
	/**
	 * KEY holds one pending key code. keyPressed and the pointer handlers set it on the UI thread,
	 * and input() acts on it on the loop thread and then sets it back to 0.
	 */
	int GAME_WIDTH, GAME_HEIGHT, KEY = 0, tempKey, KEY_LEFT_SOFT = 6, KEY_RIGHT_SOFT = 7;
	int counter, WIDTH, HEIGHT;
	/**
	 * -1 means no choice. On the game-over screen 0 is play again and 1 is menu; on the Bluetooth
	 * choice screen 0 is join and 1 is invite; on the device list it is a row index into keys.
	 */
	int selectIndex, PSCORE, MSCORE;
	byte tempCounter;
	Random rand;
	RecordStore rs;
	Font font= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	//Image
	Image  imgGameBg,imgtouchToContinue,imgResult;
	// Button
	Button buttonHome,  buttonNextLevel, buttonPlayAgain, buttonMenu;
	//Sound
	byte messageIndex;
	/**
	 * Each player is created on first use and then kept, so later calls only restart it.
	 */
	Player mp1, mp2, mp3;
	//General
	byte selectedCoin = -1, selectedPosition = -1;
	byte tempSelected[], tempS;
	/**
	 * In two-handset play, checkTurn lets the server act on 0 and the client on 1; the value
	 * arrives in the peer's request code 2 messages.
	 */
	byte turn;
	boolean showConfirmation;
	Button buttonYes, buttonNo;

	//Bluetooth information
	public boolean isSinglePlayer, isSingleHandSet;
	public boolean changeDirection, isFirstTimePlace;
	byte GameOverBy;
	Image imgFont2;
	/**
	 * Indexed [manType][frame]. Row 0 is never loaded, rows 1 to 4 hold frames 0 and 1, and row 5
	 * holds frames 0 to 2. imggetMan holds the matching images drawn over a taken photo.
	 */
	Image imgMan[][]=new Image [6][5];
	Image imggetMan [][]=new Image [6][4];
	Image imgStar[]=new Image [22];
	Image imgPower,imgAngry,imgStatus,imgBow,imgsmallBow,imgShadow,imgSpeech;
	
    Random random;
    int bcnt;
	int dragX;
	boolean iscont;
	int manFrame,manType,lefthandFrame,righthandFrame,handType,leftHandX,leftHandY,rightHandX,rightHandY,manX,
			manY,righthandType,lefthandType;

	/**
	 * Indexed [handType][frame]. Types 1 and 2 use frames 0 to 9 and type 3 uses 0 to 19, which
	 * matches where run() resets each hand. The right hand draws these same sprites mirrored.
	 */
	Sprite imgHand[][]= new Sprite[4][21];
	int pressX,pressY,handRand,redFrame;
	boolean isPunch,ismanShake,isleftHand,isredMark,isRedshow;
	/**
	 * power and angerlevel double as the pixel widths of the meter clips. delay counts ticks
	 * toward the next recovery step.
	 */
	int power,angerlevel,delay;
	Image imgmanText[]=new Image [11];
	/**
	 * Top-left position of each of the ten taunt images, indexed by textRand.
	 */
	int posX[]=new int [10];
	int posY[]=new int [10];
	int  textRand, pretextRand,textcnt,showcnt;
	boolean isshowText,isWin,isset;
	boolean isbow;
	Image imgwin[]=new Image [3];
	Image imgLose[]=new Image [4];
	int gmrand,prerand;
	int bowcnt;
	boolean isLeftpunch,isRightpunch,isrightHand;
    int leftX,leftY,rightY,rightX;
    boolean isleftBow;
    int eyecnt,plastricnt;
    Image imgFinalEyel,imgplastri;
    Sprite imgBackmaneye[]=new Sprite [3];
    Sprite imgLeftmaneye[]=new Sprite[3];
    Sprite imgrightmaneye[]=new Sprite[3];
    boolean iseye,isplastri;
    int plastriX,plastriY,headattack;
    int eyeX,eyeY,redCnt,plastrirand,eyerand,delaylimit;
    
    /**
     * rectx and recty place the photo's top-left corner. prX and prY keep the last dragged spot,
     * so each reaction can put the photo back after shifting it.
     */
    int rectx,recty,prX,prY;
    boolean isrectDrag;
    boolean isCrop;
    Image cropedimg;
    int pointerx,pointery;
    public Image holeman;
    public boolean isdir;
    int totalMove;
    Image imgCap;
    int capX,capY;
    Image imgrotate,imgRotatecap;
    int angle;
    Image leftCap,rightCap;
    Image leftFace,rightFace;
    boolean isrotated;
    public boolean iscamera,isLeftplast;
    Button butOk,butCam;
    int finalcnt;

    int splashCnt;
    
	/**
	 * Sizes are fixed at 360 by 640. run(), paint() and the pointer handlers treat any other
	 * getWidth() as landscape.
	 */
	public DisplayableCanvas(ALineThreeMidlet midlet)
	{
		super(false);
		setFullScreenMode(true);
		this.midlet = midlet;
        WIDTH=360;
		HEIGHT=640;

		GAME_WIDTH=360;
		GAME_HEIGHT=640;
		
		if (menu == null)
		{
			// ds is static, so one DrawString is made once and shared.
			if (ds == null)
				ds = new DrawString();
			
			menu = new MainMenu(this, ds);
		}
		menu.resetSplash();
		startThread();
		rand = new Random();
	    random= new Random();
	    gmrand=0;
	    prerand=0;
	    rectx=75;
	    recty=262;
	    prX=rectx;
	    prY=recty;
	}
	
	/**
	 * Plays only when menu.onoffs is set. The first call creates, realizes, prefetches and starts
	 * the player; later calls restart it only when it is not already playing, so a call during
	 * playback is ignored rather than queued. Exceptions are swallowed and never reach the caller.
	 */
	public void playSound()
	{
		if(menu.onoffs)
		{
			try
			{
				if (mp1 == null)
				{
					InputStream is = getClass().getResourceAsStream("/res/sounds/Correct.wav");
					mp1 = Manager.createPlayer(is, "audio/X-wav");
					if (mp1.getState() != Player.STARTED)
					{
						mp1.realize();
						mp1.prefetch();
						mp1.start();
					}
				}
				else
				{
					if (mp1.getState() != Player.STARTED)
						mp1.start();
				}
			} catch (Exception e)
			{
			}
		}
	}
	
	public void playSoundBonus()
	{
	}
	
	/**
	 * Uses the same lazy creation and restart rule as playSound, with the wrong sound in mp2.
	 */
	public void playSoundWrong()
	{
		if(menu.onoffs)
		{
			try {
				if (mp2 == null) {
					InputStream is = getClass().getResourceAsStream("/res/sounds/Wrong.wav");
					mp2 = Manager.createPlayer(is, "audio/X-wav");
					if (mp2.getState() != Player.STARTED) {
						mp2.realize();
						mp2.prefetch();
						mp2.start();
					}
				} else {
					if (mp2.getState() != Player.STARTED)
						mp2.start();
				}
			} catch (Exception e) {
			}
		}
		// Vibration is independent of the sound setting, because playVibrate checks menu.onoffv
		// itself.
		playVibrate();
	}
	
	/**
	 * Vibrates for 300 ms when menu.onoffv is set, and ignores any failure.
	 */
	public void playVibrate()
	{
		if(menu.onoffv)
		{
			try
			{
				midlet.dis.vibrate(300);
			}
			catch(Exception e)
			{
				
			}
		}
		
	}
	
	
	/**
	 * imgtouchToContinue is also where initGame puts its start prompt. The width test reloads
	 * unless the field already holds a 529-pixel-wide image. iscont is set only when the load
	 * succeeds.
	 */
	public void continueGame()
	{
		if(imgtouchToContinue == null || (imgtouchToContinue != null && imgtouchToContinue.getWidth() != 529))
		try
		{
			imgtouchToContinue = Image.createImage("/res/touchToContinue.png");
			iscont=true;
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Starts a new round. It loads the start prompt, resets round state, shows touch-to-start
	 * unless iscamera is set, and clears the photo flags and image so the man is drawn without a
	 * photo.
	 */
	public void initGame()
	{
		System.out.println("initGame()");
		if(imgtouchToContinue == null || (imgtouchToContinue != null && imgtouchToContinue.getWidth() != 457))
			try
			{
				imgtouchToContinue = Image.createImage("/res/touchToStart.png");
				
			}
			catch(Exception e)
			{
				
			}
			// The if above covers only the try, so init() runs on every call.
			init();
		GameOverBy = -1;
		// With iscamera set, GAME_MODE is left as it is.
		if(!iscamera)
		resetMode(TOUCH_TO_CONTINUE);
		midlet.isgeted=false;
		midlet.istaken=false;
		midlet.cam.clearimage();
	}
		
	/**
	 * Puts every per-round field back to its start value. It is called from initGame and also when
	 * the camera button is released, so taking a photo restarts the round.
	 */
	public void init()
	{		
		righthandFrame=0;
		lefthandFrame=0;
		handType=1;
		righthandType=1;
		lefthandType=1;
		manFrame=0;
		manType=1;
		// Rest positions of the hand sprites; run() moves each hand back here when its punch ends.
		leftHandX=-171;
		leftHandY=324;
		rightHandX=136;
		rightHandY=328;
		pressX=0;
		pressY=0;
		handRand=0;
		isPunch=false;
		ismanShake=false;
		isleftHand=false;
		isrightHand=false;
		manX=48;
		manY=200;
		isRedshow=false;
		isredMark=false;
		redFrame=0;
		// Full meter. With no recovery, 62 hits bring it to exactly 0 (248 - 4 * 62), and the 63rd
		// takes it below 0, which run() turns into the knockdown.
		power=248;
		angerlevel=0;
		delay=0;
		 gmrand=0;
		isbow=false;
		bowcnt=0;
		isLeftpunch=false;
		isRightpunch=false;
		leftX=0;
		leftY=0;
		rightY=0;
		rightX=0;
		headattack=0;
		isLeftplast=false;
		eyecnt=0;
		plastricnt=0;
		iseye=false;
		isplastri=false;
		plastriX=manX;
		plastriY=manY;
		eyeX=110;
		eyeY=263;
		redCnt=0;
		plastrirand=0;
		eyerand=0;
		// run() recovers once delay exceeds 13, that is, every 14 ticks.
		delaylimit=13;
		isrectDrag=false;
		isCrop=false;
         pointerx=0;
         pointery=0;
        isdir=false;
		totalMove=0;
		angle=0;
		isrotated=false;
		finalcnt=0;
		
		// prX and prY are overwritten as well, so a dragged photo position does not carry into a
		// new round.
		rectx=75;
	    recty=262;
	    prX=rectx;
	    prY=recty;
	    
	    // The ten taunt positions, one per textRand value 0 to 9.
	    posX[0]=64;
		posY[0]=139;
		posX[1]=19;
		posY[1]=129;
		posX[2]=42;
		posY[2]=132;
		posX[3]=28;
		posY[3]=131;
		posX[4]=29;
		posY[4]=130;
		posX[5]=14;
		posY[5]=122;
		posX[6]=165;
		posY[6]=136;
		posX[7]=1;
		posY[7]=141;
		posX[8]=150;
		posY[8]=132;
		posX[9]=75;
		posY[9]=133;
		
		capX=8;
		capY=112;
		textRand=0;
        pretextRand=0;
		 textcnt=0;
		 isshowText=false;
		 showcnt=0;
		 isWin=false;
		 isset=false;
	}
	/**
	 * run() loops only while t1 is its own thread, so assigning a new thread to t1 ends the old
	 * loop after its current tick.
	 */
	public void startThread()
	{
		t1 = new Thread(this);
		t1.start();
	}
	
	/**
	 * Prepares resources for the target mode, then stores the mode in GAME_MODE. Values with no
	 * case, such as GAME_PLAY, are stored without any preparation.
	 */
	public void resetMode(int gameMode)
	{
		switch (gameMode)
		{
			case MENU:
				menu.resetMode(menu.MAIN_MENU);
				break;
			
			case GAME_OVER:
				// An index from 0 to 3, taken from the remainder of a random int by 4.
				messageIndex = (byte) Math.abs(rand.nextInt() % 4);
				// Loaded on the first game over only; a non-null buttonPlayAgain marks the set as
				// loaded.
				if(buttonPlayAgain == null)
				{
					buttonPlayAgain = new Button(54, 462, "/res/playagain1.png", "/res/playagain0.png");

					buttonMenu = new Button(290, 570, "/res/menu/home0.png", "/res/menu/home0.png");

					try
					{
						for(int i=0;i<3;i++)
						{
						imgwin[i]=Image.createImage("/res/game/win"+(i+1)+".png");
						}
						for(int j=0;j<4;j++)
						{
							imgLose[j]=Image.createImage("/res/game/lose"+(j+1)+".png");
						}
						
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				// pointerPressed ignores the game-over buttons until counter passes 25.
				counter = 0;
				break;
			
			case TOUCH_TO_CONTINUE:
				if(buttonHome == null)
				{
					buttonHome = new Button(WIDTH - 60, HEIGHT - 60, "/res/menu/home0.png", "/res/menu/home1.png");
				}
				if(imgGameBg == null)
					if (isSinglePlayer || isSingleHandSet || isConnected)
					{
						
					}
				{
					if (isServer || isSinglePlayer || isSingleHandSet)
					{
						
					}
					else
					{
						
					}
				}
				// With counter restarted, input() accepts the start key only after 15 ticks. KEY
				// is cleared so an earlier key cannot start play.
				counter = 0;
				KEY = 0;
				PLAY_MODE = TEXT_INPUT;
				break;
		}
		GAME_MODE = gameMode;
	}

	/**
	 * Entry i is tan(i degrees) times 1024, rounded, for i from 0 to 45. For example, entry 30 is
	 * 591 because tan 30 is about 0.577, and entry 45 is 1024.
	 */
	public static final short[] tanValue = {
		0, 18,  36,  54,  72,  90,  108, 126, 144, 162,
		181, 199, 218, 236, 255, 274, 294, 313, 333, 353, 
		373, 393, 414, 435, 456, 477, 499, 522, 544, 568, 
		591, 615, 640, 665, 691, 717, 744, 772, 800, 829, 
		859, 890, 922, 955, 989, 1024
	};
	/**
	 * Returns the direction from (ox, oy) to (tx, ty) in whole degrees, 0 to 359, measured from
	 * the positive x axis toward positive y. Because y grows downward on screen, this turns
	 * clockwise.
	 */
	public static final int findAngle (int ox, int oy, int tx, int ty) 
	{
		int fangle = 0;
	    int dx = Math.abs(tx - ox);
	    int dy = Math.abs(ty - oy);
	    int ratio = 0;
	    if (dx == 0 || dy == 0) 
	    {
	    	ratio = 0;
	    }
	    else
	    {
	        // The ratio is the smaller distance over the larger, scaled by 1024, so it stays
	        // between 0 and 1024. Example: dx 100 and dy 50 give (50 << 10) / 100 = 512.
	        if (dx >= dy) 
	        {
	            ratio = (dy << 10) / dx;
	        }
	        else 
	        {
	            ratio = (dx << 10) / dy;
	        }
	    }
	    switch (ratio) 
	    {
	    case 0:
	        fangle = ratio;
	        break;
	    case 1024:
	        fangle = 45;
	        break;
	    default:
	        int i = 0;
	        // The start index comes from the table band the ratio falls in (entries 181, 353, 544
	        // and 772 sit at indices 10, 19, 28 and 37), so the scan skips entries that are
	        // certainly smaller.
	        if (ratio < 181) 
	        {
	            i = 1;
	        }
	        else if (ratio < 353) 
	        {
	            i = 10;
	        }
	        else if (ratio < 544) 
	        {
	            i = 19;
	        }
	        else if (ratio < 772) 
	        {
	            i = 28;
	        }
	        else
	        {
	            i = 37;
	        }
	        // Stops at the first entry not below the ratio, so angles round up. For 512 the scan
	        // starts at 19 and stops at 27, where 522 is the first entry of at least 512. A
	        // default-case ratio is below 1024, so the scan ends by index 45.
	        for( ; ratio > tanValue[i]; ++i);
	        fangle = i;
	        break;
	    }
	    // When dy is the longer side, the table angle is measured from the y axis and becomes 90
	    // minus it. Left of the origin mirrors the angle to 180 minus it, and above the origin to
	    // 360 minus it. Example: dx 10, dy 10 with the target up and left gives 45, then 135, then
	    // 225.
	    fangle = dx >= dy ? fangle : 90 - fangle;
	    if (tx < ox)  fangle = 180 - fangle;
	    if (ty < oy) fangle = 360 - fangle;
		return fangle;
	}
	
	/**
	 * Integer square root by Newton's method. Negative input and 0 return 0, and inputs 1 and 2
	 * return 1.
	 */
	public static int sqrt (long i)
	{    
		if (i <= 0) return 0;
  
    if (i < 3) return 1;
    else   
    {        
         long x0 = --i, x1 = 0;
         while (x0 != x1) 
         {
              x1 = x0;
              x0 = (x1 + i/x1 + 1) >> 1;
         }
         return (int)x0;
    }
} 	
	
	/**
	 * Each tick reads pending input, advances the current mode, requests a repaint, and sleeps so
	 * that a tick takes at least 35 ms.
	 */
	public void run()
	{
		Thread t2 = Thread.currentThread();
		while (t2 == t1)
		{
			duration = System.currentTimeMillis();
			try
			{
				// In landscape nothing advances, but repaint still runs so paint() can show its
				// message.
				if (getWidth() == WIDTH)
				{
					// counter counts ticks since the last mode change and gates touch-to-start and
					// game-over input.
					counter++;
						input();
					
						
					switch (GAME_MODE)
					{
						case MENU:
							menu.run();
							break;
						
						case GAME_PLAY:
							tempCounter++;
							if(tempCounter > 20)
								tempCounter=0;
							switch (PLAY_MODE)
							{
								case TEXT_INPUT:
									// textcnt counts ticks while no taunt is showing. A new taunt
									// needs more than 30 of them, both hands punching, and one
									// hand at frame 7.
									if(!isshowText)
										textcnt++;
									if(textcnt>30&&isPunch&&(righthandFrame==7||lefthandFrame==7)&&isLeftpunch&&isRightpunch)
                                    {
										// At low anger the taunt is chosen from texts 0 to 4, and
										// at medium anger from 5 to 9. The loop rerolls so the
										// same text never shows twice in a row. At 256 or above no
										// new text is picked, and the previous textRand is shown
										// again.
										if(angerlevel<=133)
										{
										do {
										    textRand=randomN(0, 4);
										  }
										while(textRand== pretextRand);
										 pretextRand=textRand;
										}
										else if(angerlevel>=133&&angerlevel<256)
										{
										do {
										    textRand=randomN(5, 9);
										  }
											while(textRand== pretextRand);
											 pretextRand=textRand;
										}
									isshowText=true;
									textcnt=0;
                                    }
									// Every 14th tick, anger drops by 10 if above 0 and power
									// rises by 5 if below 243, so power recovers to at most 247.
									// Example: 240 becomes 245 and then stops.
									delay++;
									bowcnt++;
									if(delay>delaylimit)
									{
										if(angerlevel>0)
										angerlevel=angerlevel-10;
										if(power<243)
										power=power+5;
										delay=0;
									}
									// isset marks that anger once exceeded 20. When anger has
									// decayed to 0 or below, the round is lost: gmrand picks one
									// of the four lose images, always different from the previous
									// gmrand.
									if(isset&&angerlevel<=0)
									{
										  isWin=false;
                                          isset=false;
                                          do {
											    gmrand=randomN(0, 3);
											  }
												while(gmrand== prerand);
                                          prerand=gmrand;
										resetMode(GAME_OVER);
									}
									// Each effect counter advances only while its effect is off,
									// so the 120, 80 and 150 thresholds below measure the time
									// since that effect ended.
									if(!iseye)
									eyecnt++;
										if(!isplastri)
									plastricnt++;
									if(!isredMark)
									redCnt++;
										// One frame per tick. After the last frame (19 for type 3,
										// 9 otherwise), the hand returns to rest and isLeftpunch
										// clears, so a new left punch is accepted.
										if(isleftHand&&isLeftpunch)
										{
										lefthandFrame++;
										if(lefthandType==3)
										{
										if(lefthandFrame>19)
										{
										lefthandFrame=0;
										handType=1;
										lefthandType=handType;
										leftHandX=-171;
										leftHandY=324;
										isleftHand=false;
	                                    isLeftpunch=false;
										}

										}
										else
										{
											if(lefthandFrame>9)
											{
											lefthandFrame=0;
											handType=1;
											lefthandType=handType;
											leftHandX=-171;
											leftHandY=324;
											isleftHand=false;
			                                isLeftpunch=false;

											}
										}
										// Frames 7 and 13 are hits, so a type 3 hand hits twice
										// and the others once. Each hit adds 5 anger and takes 4
										// power. Without decay in between, five hits reach anger
										// 25 and set isset.
										if(lefthandFrame==7||lefthandFrame==13)
										{
											isleftBow=true;
											playSoundWrong();
											ismanShake=true;
											angerlevel=angerlevel+5;
											power=power-4;
											if(angerlevel>20)
												isset=true;
											
	                                     // The eye effect needs more than 120 ticks since the last
	                                     // one, a headattack count divisible by 8, and no photo;
	                                     // eyerand 1 selects the left-hit positions.
	                                     if(eyecnt>120&&headattack%8==0&&!midlet.isgeted)
	                                     {
	                                    	 iseye=true;
	                                    	 eyerand=1;
	 										eyecnt=0;
										}
	                                     // The side is picked only when no plaster is showing, so
	                                     // a hit while one is visible keeps its place and just
	                                     // restarts its timer.
	                                     if(plastricnt>80&&headattack%5==0)
	                                     {
	                                    	 if(!isplastri)
	                                		 plastrirand=0;
	                                    	 isplastri=true;
	 										plastricnt=0;
	 										
										}
	                                    
	                                     if(redCnt>150)
	                                     {
	                                    	 isredMark=true;
	                                    	 redCnt=0;
										}
										}
									}
									// The right hand follows the same frame limits and hit rules,
									// but it sets isbow, picks eyerand 0 and plastrirand 1, and
									// restarts the reaction at frame 0.
									if(isRightpunch&&isrightHand)
									{
									righthandFrame++;
									if(righthandType==3)
                                	{
										if(righthandFrame>19)
										{
										righthandFrame=0;
										righthandType=1;
										rightHandX=136;
										rightHandY=328;
										isRightpunch=false;
		                                isrightHand=false; 
										}

									}
									else
                                	{
										if(righthandFrame>9)
										{
										righthandFrame=0;
										righthandType=1;
										rightHandX=136;
										rightHandY=328;
										isRightpunch=false;
		                                isrightHand=false; 
										}
                                	}
                                 if(righthandFrame==7||righthandFrame==13)
									{
									isbow=true;
									ismanShake=true;
									playSoundWrong();
									angerlevel=angerlevel+5;
									power=power-4;
									manFrame=0;
									if(angerlevel>20)
										isset=true;
	                               if(eyecnt>120&&headattack%8==0&&!midlet.isgeted)
	                                 {
										 eyerand=0;
										 iseye=true;
										 eyecnt=0;
									}
									if(plastricnt>80&&headattack%5==0)
									{
										if(!isplastri)
										plastrirand=1;
										isplastri=true;
										plastricnt=0;
										
									}
 
									if(redCnt>150)
									{
										isredMark=true;
										redCnt=0;
									}
									}
									}
									if(ismanShake)
									{
									
										System.out.println("manframe"+manFrame);   
										 // The fall (manType 5) advances one frame every third
										 // tick and stops at frame 2. From frame 2 on, the body is
										 // drawn at its lowered position.
										 if(manType==5)
										 {  
												 finalcnt++;
									if(finalcnt%3==0)
									{
												 if(manFrame<2)
												 manFrame++;
									}
												 if(manFrame>1)
												 {
					                                     manX=48;
					                                	 manY=270;
												 }
										 }
										 else
										 manFrame++;
										// With a photo on, frame 1 shifts the photo and cap to
										// follow the pose: pose 1 moves both down, pose 2 moves
										// the photo up 10 and the cap down 8, and poses 4 and 3
										// move them 40 and 45 pixels right or left. The end of the
										// reaction restores them from prX and prY.
										if(midlet.isgeted)
										{if(manType==1&&manFrame==1)
										{capY+=13;
										recty+=20;
										}
										else if(manType==2&&manFrame==1)
										{recty-=10;
										capY+=8;
										}
										else if(manType==4&&manFrame==1)
										{capX+=45;
										rectx+=40;
										}
									else	if(manType==3&&manFrame==1)
										{rectx-=40;
										capX-=45;
										}
										}
									// Poses 1 to 4 snap to their body position; pose 5 has no case
									// and keeps the coordinates set above.
									setManpostion();
										// The reaction ends after its third frame. If power has
										// fallen below 0, the knockdown starts instead: manType 5,
										// a win, and a win image index from 0 to 2 that differs
										// from the last one.
										if(manFrame>2&&manType!=5)
									{
											
										if(power<0&&manType!=5)
										{
											ismanShake=true;
											manType=5;
											manFrame=0;
											isWin=true;
											 do {
												    gmrand=randomN(0, 2);
												  }
													while(gmrand== prerand);
											 prerand=gmrand;					
										}
										else
										{
										ismanShake=false;
										if(manType==5)
										resetMode(GAME_OVER);
										manFrame=0;
										manX=48;
										manY=200;
										capX=8;
										capY=117;
										angle=0;
										rectx=prX;
									    recty=prY;
									 	}
									}
                                  // The fall runs until finalcnt passes 30, then resets the
                                  // reaction state and shows the game-over screen.
                                  if(finalcnt>30&& manType==5)
                                  {
                                	                                		
										ismanShake=false;
										if(manType==5)
										resetMode(GAME_OVER);
										manFrame=0;
										manX=48;
										manY=200;
										capX=8;
										capY=117;
										angle=0;
										rectx=prX;
									    recty=prY;
								 }
							}
									// The red mark cycles frames 0 to 21 and hides any taunt while
									// it plays.
									if(isredMark)
									{
										redFrame++;
										isshowText=false;
										if(redFrame>21)
										redFrame=0;
									}
									break;
					
									
								case PLAY_MOVES:
									if (isSinglePlayer)
									{
										
									}
									
									break;
									
								case REMOVE_ONE_COIN:
									if (counter > 10)
									{
										if (isSinglePlayer)
										{
											
										}
									}
							}
							break;
					}
				}
				
				repaint();
				duration = System.currentTimeMillis() - duration;
				// Sleeps off the rest of the 35 ms: a 10 ms tick sleeps 25 ms, and a slower tick
				// does not sleep.
				if (duration < 35L)
				{
					Thread.sleep(35L - duration);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads every play image and button while imgGameBg is null, and sets menu.isloading after the
	 * last one. drawGamePlay depends on all of them.
	 */
	public void loadImage()
	{	
		try 
		{
			if (imgGameBg == null)
			{
				imgFont2 = Image.createImage("/res/menu/whitealpha.png");
			   	
				imgGameBg = Image.createImage("/res/game/gameBg.png");
				butOk=new Button(130, 474, "/res/game/ok1.png", "/res/game/ok.png");
				butCam=new Button(283, 103, "/res/game/cam1.png", "/res/game/cam2.png");
				for (int i = 0; i < 10; i++) 
				{
					imgHand[1][i] = new Sprite(Image.createImage("/res/game/lefthand/lefthand"+(i+1)+".png"));
					imgHand[2][i] = new Sprite(Image.createImage("/res/game/lefthand1/leftThand"+(i+1)+".png"));
					imgHand[3][i] = new Sprite(Image.createImage("/res/game/lefthand2/leftAhand"+(i+1)+".png"));
				}
				
				// Only hand type 3 has a second run of frames: files 11 to 20, indices 10 to 19.
				for (int i = 10; i < 20; i++)
				{
					imgHand[3][i] = new Sprite(Image.createImage("/res/game/lefthand2/leftAhand"+(i+1)+".png"));
				}
				
				for(int i=0;i<10;i++)
				{
					imgmanText[i]=Image.createImage("/res/game/text/text"+(i+1)+".png");
				}
				
				// Poses 2 to 4 load the pose 1 standing image as their frame 0, so every reaction
				// starts from the same picture and only frame 1 differs.
				for (int i=0;i< 2;i++) 
				{
					imgMan[1][i]=Image.createImage("/res/game/man1/Manjerk"+(i+1)+".png");	
					imggetMan[1][i]=Image.createImage("/res/game/man1/holejerk"+(i+1)+".png");	
			                if(i==0)
							{
                             imgMan[2][i]=Image.createImage("/res/game/man1/Manjerk"+(i+1)+".png");	
                             imgMan[3][i]=Image.createImage("/res/game/man1/Manjerk"+(i+1)+".png");
                             imgMan[4][i]=Image.createImage("/res/game/man1/Manjerk"+(i+1)+".png");
                             imggetMan[2][i]=Image.createImage("/res/game/man1/holejerk"+(i+1)+".png");	
 			                 imggetMan[3][i]=Image.createImage("/res/game/man1/holejerk"+(i+1)+".png");
 			                 imggetMan[4][i]=Image.createImage("/res/game/man1/holejerk"+(i+1)+".png");
							}
			                else
			                {
				           imgMan[2][i]=Image.createImage("/res/game/manDown/Manjback"+(i+1)+".png");
	                       imgMan[3][i]=Image.createImage("/res/game/manleft/ManLeft"+(i+1)+".png");
	                       imgMan[4][i]=Image.createImage("/res/game/manright/manSlap"+(i+1)+".png");
	                       imggetMan[2][i]=Image.createImage("/res/game/manDown/holeback"+(i+1)+".png");
			               imggetMan[3][i]=Image.createImage("/res/game/manleft/holeLeft"+(i+1)+".png");
			               imggetMan[4][i]=Image.createImage("/res/game/manright/holeSlap"+(i+1)+".png");
			                }
				}
					imgMan[5][0]=Image.createImage("/res/game/manDown/Manjback3.png");
	                imgMan[5][1]=Image.createImage("/res/game/manFall/manFall2.png");
	                imgMan[5][2]=Image.createImage("/res/game/manFall/manFall3.png");
	              
	               imggetMan[5][0]=Image.createImage("/res/game/manFall/manFall2.png");
	               imggetMan[5][1]=Image.createImage("/res/game/manFall/manFall3.png");
	               imggetMan[5][2]=Image.createImage("/res/game/manFall/manFall2.png");
	               
	               // Runs from 0 to 21 inclusive, filling all 22 slots.
	               for(int i=0;i<=21;i++)
	               {
	            	   imgStar[i]=Image.createImage("/res/game/redmark/star"+(i+1)+".png");
	               }
	               
					imgCap=Image.createImage("/res/game/cap.png");
					imgFinalEyel=Image.createImage("/res/game/eye/final man.png");
					// Slot 0 of each eye array stays empty. drawGamePlay uses slot 1 at frame 0
					// and slot manFrame (1 or 2) during side reactions.
					imgLeftmaneye[1]=new Sprite(Image.createImage("/res/game/eye/leftmaneye1.png"));
					imgLeftmaneye[2]=new Sprite(Image.createImage("/res/game/eye/leftmaneye2.png"));
					imgrightmaneye[1]=new Sprite(Image.createImage("/res/game/eye/rightmaneye1.png"));
					imgrightmaneye[2]=new Sprite(Image.createImage("/res/game/eye/rightmaneye2.png"));
					imgBackmaneye[1]=new Sprite(Image.createImage("/res/game/eye/downmaneye1.png"));
					imgBackmaneye[2]=new Sprite(Image.createImage("/res/game/eye/downmaneye2.png"));
					imgplastri=Image.createImage("/res/game/eye/for man.png");
					imgStatus=Image.createImage("/res/game/power.png");
					imgPower=Image.createImage("/res/game/01.png");
					imgAngry=Image.createImage("/res/game/02.png");
					imgBow=Image.createImage("/res/game/bow.png");
					imgsmallBow=Image.createImage("/res/game/smalbow.png");
					imgShadow=Image.createImage("/res/game/sha.png");
					imgSpeech=Image.createImage("/res/game/text/speech.png");
				
				 menu.isloading = true;
			}
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
	}

	/**
	 * Drops image references before returning to the menu. Like loadImage, it is guarded by the
	 * imgGameBg null test.
	 */
	public void clearImage()
	{
		try
		{
			if (imgGameBg == null)
			{
				imgFont2 = null;
				   	
				imgGameBg = null;
				
				for (int i = 0; i < 10; i++) 
				{
					imgHand[1][i] = null;
					imgHand[2][i] = null;
					imgHand[3][i] = null;
				}
				
				for (int i = 10; i < 20; i++)
				{
					imgHand[3][i] = null;
				}
				
				for(int i=0;i<10;i++)
				{
					imgmanText[i]=null;
				}
				
				
				for (int i=0;i<= 9;i++) 
				{
					imgMan[1][i]=null;
					imgMan[2][i]=null;
					imgMan[3][i]=null;
					imgMan[4][i]=null;	
					imgMan[5][i]=null;
				}
			   imgStatus=null;
				imgPower=null;
				imgAngry=null;
				imgBow=null;
				imgShadow=null;	
			}
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
	}
	
	/**
	 * Applies the pending KEY for the current mode and then clears it, so each key press acts
	 * once. KEY_NUM5 is the select key.
	 */
	public void input()
	{ 
		switch (GAME_MODE)
		{
			case MENU:
				menu.input(KEY);
				KEY = 0;
				break;
				
			// The right soft key goes to the menu with isContinue set.
			case LEVEL_COMPLETE:
				if (KEY == KEY_RIGHT_SOFT)
				{
					menu.isContinue = true;
					clearImage();
					resetMode(MENU);
				}
				KEY = 0;
				break;
				
			case GAME_OVER:
				// NUM5 acts on the choice stored by pointerPressed. Choice 0 restarts and sends
				// request code 5 (TOUCH_TO_CONTINUE), which makes the peer call initGame too; any
				// other choice returns to the menu.
				if (KEY == KEY_NUM5)
				{ 
					if(selectIndex==0)
					{
				    	initGame();
					    sendData(TOUCH_TO_CONTINUE);
					}
					else
					{
					menu.isContinue = false;
					clearImage();
					resetMode(MENU);
					}
				}
				KEY = 0;
				break;
				
			case GAME_PLAY:
				// The home button's release sets this key, so it is handled here on the next tick.
				if (KEY == KEY_RIGHT_SOFT)
				{
					menu.isContinue = true;
					clearImage();
					resetMode(MENU);
				}
				KEY = 0;
				break;
				
			case TOUCH_TO_CONTINUE:
				// The start key counts only after more than 15 ticks; an earlier one is dropped
				// when KEY is cleared below.
				if(counter > 15 && KEY == KEY_NUM5)
				{
					counter = 0;
					resetMode(GAME_PLAY);
				}
				KEY = 0;
				break;
				
			case BLUETOOTH:	
				if (KEY == KEY_NUM5)
				{ 
					switch(BLUETOOTH_MODE)
					{
						case BT_SERVER_OR_CLIENT:
							// 0 joins as client and 1 invites as server. settingsListStart then
							// starts discovery or the client connection, and canLaunch follows
							// isServer.
							if(selectIndex > -1)
							{
								if (selectIndex == 0)
									isServer = false;
								else if (selectIndex == 1)
									isServer = true;
									
								settingsListStart();
								if(isServer)
									canLaunch = true;
								else
									canLaunch = false;
							}
							break;
					
						case BT_SELECT_DEVICE:
							if(selectIndex > -1)
							{
								// Opens the connection for the device key in the selected row.
								if (keys.size() > 0)
									serviceDiscoveryList.openConnection((String) keys.elementAt(selectIndex));
									
								if(isServer)
									canLaunch = true;
								else
									canLaunch = false;	
							}
							break;
					}
				}
				KEY = 0;
				break;
				
		}
	}
	
	/**
	 * Returns a value from min up to and including max. For example, randomN(0, 4) gives 0 to 4,
	 * and randomN(2, 3) gives 2 or 3. max must not be below min.
	 */
	public int randomN(int min, int max) 
	{
		return min + Math.abs(random.nextInt()) % (max - min + 1);
	}
	
	
	/**
	 * Pixel widths of the 26 glyphs, A to Z, used by drawChar as the clip width.
	 */
	public static byte charWidth2[] = {30, 25, 30, 27, 21, 21, 27, 27, 18, 22,
										25, 22, 32, 26, 27, 25, 29, 25, 24, 27,
										27, 26, 39, 27, 27, 26};
	
	
	/**
	 * Service UUID that the server's discovery looks for and that the client URL is built on; both
	 * handsets must use the same value.
	 */
	private static final String UUID = "4af244c22f8f46d6b8ba64595b0fd7e1";
    private static final String SERVICE_URL = "btl2cap://localhost:" + UUID; 
	private DiscoveryAgent discoveryAgent;
	ServiceDiscoveryList serviceDiscoveryList;
	public boolean isServer;
	private Client client;
	private Server server;
	/**
	 * Device keys shown as rows on the device screen and indexed by selectIndex.
	 */
	public Vector keys = new Vector();
	public boolean isConnected;
	public boolean canLaunch;
	/**
	 * While either flag is set, sendData and both message handlers return at once, so a second
	 * message in that window is dropped.
	 */
	public boolean isDataSending , isDataRecieving;
	public String deviceName;
	Image imgPhone, imgConnectTitle, imgText;
	Button buttonJoin, buttonInvite, buttonCancel, buttonDevice, tempButton;
	
	/**
	 * Sub-screen of BLUETOOTH mode. It starts at BT_SERVER_OR_CLIENT, and the server side moves on
	 * to BT_SELECT_DEVICE.
	 */
	public static int BLUETOOTH_MODE;
	public final byte BLUETOOTH = 10, BT_SERVER_OR_CLIENT = 0, BT_SELECT_DEVICE = 1;
	
	/**
	 * Draws one letter by clipping to the glyph cell and offsetting the whole imgFont2 sheet
	 * behind it, then restores the caller's clip. Characters outside A to Z draw nothing.
	 */
	public void drawChar(char ch, Graphics g, int xpos, int ypos)
	{
		int fontX = xpos, fontY = ypos, fnt;
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		// Maps 'A' to 0 and 'Z' to 25.
		fnt = ch - 33 - 32;
		if(fnt >= 0 && fnt < 26)
		{
			g.clipRect(fontX, fontY, charWidth2[fnt]+1, 28);
			// The sheet has 16 glyphs per column in cells 40 wide and 28 high, with column fnt >>
			// 4 and row fnt & 15. Example: 'R' gives 17, which is column 1, row 1, so the sheet is
			// drawn 40 left and 28 up.
			g.drawImage(imgFont2, fontX - (fnt>> 4)*40, fontY - (fnt&15)*28, Graphics.TOP | Graphics.LEFT);
			g.setClip(clipX, clipY, clipW, clipH);
		}
	}	 
	
	/**
	 * Returns a same-size copy of src rotated by angle degrees about its centre. For each
	 * destination pixel, it looks up the source pixel that maps there. Out-of-range source
	 * positions are clamped to the nearest edge, so uncovered corners repeat edge colours.
	 */
	public static Image rotateImage(Image src, float angle, Graphics g) 
	{
	    int sw = src.getWidth();
	    int sh = src.getHeight();
	    int[] srcData = new int[sw * sh];
	    src.getRGB(srcData,0,sw,0,0,sw,sh);// get the rgb value at the pixelvalue array[]
	    int[] dstData = new int[sw * sh];
	
	    double rads = angle * Math.PI /180.0; // converting into radians
	
	    // Rotation Equations
	    //
	    // newx = x*cos(θ) - y*sin(θ);
	    // newy = x*sin(θ) + y*cos(θ);
	
	    float sa = (float)Math.sin(rads); // sin(θ)
	    float ca = (float)Math.cos(rads); // cos(θ)
	
	    // Fixed point with 8 fraction bits: sin and cos times 256, truncated. For 5 degrees this
	    // gives 255 and 22.
	    int isa = (int)(sa * 256); //we will stick to integer values.
	    int ica = (int)(ca * 256);
	
	    int my = -(sh >> 1);
	    for(int i = 0; i < sh; i++)
	    {
	        int wpos = i * sw;
	        // Source position of column 0 in this row: the offset from the centre is rotated back
	        // and the centre is added, all scaled by 256.
	        int xacc = my*isa - (sw>>1)*ica + ((sw >> 1) << 8);
	        int yacc = my*ica + (sw>>1)*isa + ((sh >> 1) << 8);
	        for(int j = 0; j < sw; j++)
	        {
	            int srcx = xacc >> 8;
	            int srcy = yacc >> 8;
	
	            if(srcx < 0) srcx = 0;
	            if(srcy < 0) srcy = 0;
	            if(srcx > (sw - 1)) srcx = (sw - 1);
	            if(srcy > (sh - 1)) srcy = (sh - 1);
	
	            dstData[wpos++] = srcData[srcx + srcy*sw];
	
	            // One destination pixel to the right steps the source by (cos, -sin).
	            xacc += ica;
	            yacc -= isa;
	        }
	        my++;
	    }
	
	    return Image.createRGBImage(dstData, sw, sh, true);
	
	}
	/**
	 * Draws the play field, meters, man, photo, effects, hands and overlays for the four play
	 * modes. It also advances the eye, plaster, red-mark, bow and taunt timers, which therefore
	 * count paints rather than ticks.
	 */
	public void drawGamePlay(Graphics g)
	{
		// Nothing is drawn unless play is single-player, single-handset or connected.
		if (isSinglePlayer || isSingleHandSet || isConnected)
		{
			g.drawImage(imgGameBg, 0, 0,  Graphics.TOP | Graphics.LEFT);
			
			g.drawImage(imgStatus,3,43,Graphics.TOP | Graphics.LEFT);
			// The meters clip their images to angerlevel and power pixels; power 100 shows the
			// first 100 pixels of the bar.
			g.setClip(48,57,angerlevel,640);
			g.drawImage(imgAngry,48,57,Graphics.TOP | Graphics.LEFT);
			g.setClip(0,0,WIDTH,HEIGHT);
			g.setClip(83,80,power,640);
			g.drawImage(imgPower,83,80,Graphics.TOP | Graphics.LEFT);
			g.setClip(0,0,WIDTH,HEIGHT);
			g.drawImage(imgShadow,87,570,Graphics.TOP | Graphics.LEFT);
		   // While cropping with a photo taken, the photo is drawn at its dragged spot and the man
		   // image is drawn over it. Drawing this sets midlet.isgeted, which switches play to the
		   // photo images.
		   if(GAME_MODE==CROPING&&midlet.istaken)
			{
		    	g.setClip(70, 258, 215, 216);
				g.drawImage(midlet.cam.capturedImage, rectx, recty,  Graphics.TOP | Graphics.LEFT);
				g.setClip(0, 0, WIDTH, HEIGHT);
				midlet.isgeted=true;
				if( manFrame==0)
			     g.drawImage(imggetMan[manType][manFrame], manX, manY+20,  Graphics.TOP | Graphics.LEFT);
				else if(manFrame>0)
				{
				g.drawImage(imggetMan[manType][1], manX, manY+20,  Graphics.TOP | Graphics.LEFT);
				}
				g.drawImage(imgCap, capX, capY,  Graphics.TOP | Graphics.LEFT);
				
				// Tilted copies are made once per round, since init clears isrotated: 352 degrees
				// (8 back) for pose 3 and 5 degrees for pose 4.
				if(!isrotated)
				{
				leftFace=rotateImage(midlet.cam.capturedImage, 352.0f, g);
				rightFace=rotateImage(midlet.cam.capturedImage, 5.0f, g);
				leftCap=rotateImage(imgCap, 352.0f, g);
				rightCap=rotateImage(imgCap, 5.0f, g);
				isrotated=true;
				}
				butOk.paint(g);
			}
				// Outside cropping, each pose clips the photo to its own box; pose 5 draws no
				// photo.
				if(midlet.isgeted&&GAME_MODE!=CROPING)
				{
					
					if(manType==3&&manFrame>0)
					{
						g.setClip(45, 256, 220, 210);
					g.drawImage(leftFace, rectx, recty,  Graphics.TOP | Graphics.LEFT);
					}
					else if(manType==4&&manFrame>0)
					{
						g.setClip(121,257, 206, 210);
					g.drawImage(rightFace, rectx, recty,  Graphics.TOP | Graphics.LEFT);
					}
					else if(manType==1&&manFrame>0)
					{
						g.setClip(69,275, 215, 195);
					g.drawImage(midlet.cam.capturedImage, rectx, recty,  Graphics.TOP | Graphics.LEFT);
					}
					else if(manType==2&&manFrame>0)
					{
						g.setClip(82,273, 190, 150);
						g.drawImage(midlet.cam.capturedImage, rectx, recty,  Graphics.TOP | Graphics.LEFT);
					}
					else if(manType!=5)
					{
						g.setClip(71, 262, 216, 190);
						g.drawImage(midlet.cam.capturedImage, rectx, recty,  Graphics.TOP | Graphics.LEFT);
					}
					g.setClip(0, 0, WIDTH, HEIGHT);
					// The fall always draws from row 5 at the lowered position.
					if(manType==5)
					{
						manX=48;
						manY=270;
						g.drawImage(imggetMan[5][manFrame], manX, manY+20,  Graphics.TOP | Graphics.LEFT);
					}
					else if( manFrame==0)
				     g.drawImage(imggetMan[manType][manFrame], manX, manY+20,  Graphics.TOP | Graphics.LEFT);
					else if(manFrame>0)
					{
					g.drawImage(imggetMan[manType][1], manX, manY+20,  Graphics.TOP | Graphics.LEFT);
					}
					if(manType==3&&manFrame>0)
					g.drawImage(leftCap, capX, capY,  Graphics.TOP | Graphics.LEFT);
					else if(manType==4&&manFrame>0)
					g.drawImage(rightCap, capX, capY,  Graphics.TOP | Graphics.LEFT);
					else if(manType!=5)
					g.drawImage(imgCap, capX, capY,  Graphics.TOP | Graphics.LEFT);
					
				}
				else if(GAME_MODE!=CROPING)
				{
					if( manFrame==0)
				     g.drawImage(imgMan[manType][manFrame], manX, manY+20,  Graphics.TOP | Graphics.LEFT);
					else if(manFrame>0)
					{
					g.drawImage(imgMan[manType][1], manX, manY+20,  Graphics.TOP | Graphics.LEFT);
					}
				}
				else
					if(GAME_MODE==CROPING&&!midlet.istaken)
					{
						
					}
					
			
			
			// A bow mark shows for one paint and then clears. The large image is used once bowcnt
			// passes 100, which also resets bowcnt.
			if(isleftBow)
			{
				if(bowcnt>100)
				{
				g.drawImage(imgBow, leftX, leftY-10, Graphics.HCENTER | Graphics.VCENTER);
				bowcnt=0;
				}
				else
				g.drawImage(imgsmallBow, leftX, leftY-10, Graphics.HCENTER | Graphics.VCENTER);
				isleftBow=false;
			}
			
			// Below 4 power, the final eye is drawn, except during the fall or with a photo.
			if(power<4)
			{
				if(manType!=5&&!midlet.isgeted)
				g.drawImage(imgFinalEyel, manX + 47, manY + 35+17,  Graphics.TOP | Graphics.LEFT);
			}
			
			// eyerand 0 (right-hand hit) and 1 (left-hand hit) use different offsets for each
			// pose. After frame 0, pose 5 draws no eye.
			if(iseye)
			{
				if(eyerand==0)
				{if(manFrame==0)
				{
					imgBackmaneye[1].setPosition(manX + 140, manY +51+17);
					imgBackmaneye[1].paint(g);
				} 
				else if(manType!=5)
			  	{
					{
					switch(manType)
					{
					case 1:
					imgBackmaneye[1].setPosition(manX + 140, manY+80+17);
					imgBackmaneye[1].paint(g);
					break;
					case 2:
					// The sprite is mirrored just for this draw and then restored, because the
					// other branch shares it.
					imgBackmaneye[manFrame].setTransform(Sprite.TRANS_MIRROR);
					imgBackmaneye[manFrame].setPosition(manX +136, manY+37+17);
					imgBackmaneye[manFrame].paint(g);
					imgBackmaneye[manFrame].setTransform(Sprite.TRANS_NONE);
					 break;
					case 3:
				
					imgLeftmaneye[manFrame].setPosition(manX +126, manY+30+17);
					imgLeftmaneye[manFrame].paint(g);
				
					break;
					case 4:
				
					imgrightmaneye[manFrame].setPosition(manX +202, manY+50+17);
					imgrightmaneye[manFrame].paint(g);
					break;
					}
					}
				}
		
			}
				else
				{if(manFrame==0)
				{
					imgBackmaneye[1].setPosition(manX +59, manY +51+17);
					imgBackmaneye[1].paint(g);
				}
				else if(manType!=5)
			  	{
					{
					switch(manType)
					{
					case 1:
						imgBackmaneye[1].setPosition(manX +59, manY+80+17);
						imgBackmaneye[1].paint(g);
					break;
					case 2:
						imgBackmaneye[manFrame].setPosition(manX +64, manY+37+17);
						imgBackmaneye[manFrame].paint(g);
						 break;
					case 3:
						imgLeftmaneye[manFrame].setPosition(manX +43, manY+42+17);
						imgLeftmaneye[manFrame].paint(g);
					
						
					break;
					case 4:
						imgrightmaneye[manFrame].setPosition(manX +123, manY+35+17);
						imgrightmaneye[manFrame].paint(g);
					break;
					}
					}
				}
				}
				// The eye shows for about 80 paints; eyecnt then restarts for run()'s 120-tick
				// gate.
				eyecnt++;
				if(eyecnt>80)
				{
			    iseye=false;
				eyecnt=0;
				}
			}

			// Follows the same pattern as the eye: side from plastrirand, offsets per pose, about
			// 80 paints on screen.
			if(isplastri)
			{
				if(plastrirand==0)
				{	if(manFrame==0)
				{
				g.drawImage(imgplastri, plastriX + 59, plastriY +145+17,  Graphics.TOP | Graphics.LEFT);
			  }
				else if(manType!=5)
			  	{
					{
					switch(manType)
					{
					case 1:
						g.drawImage(imgplastri,plastriX + 59, plastriY+175+17,  Graphics.TOP | Graphics.LEFT);
					break;
					case 2:
						g.drawImage(imgplastri,plastriX + 59, plastriY+125+17,  Graphics.TOP | Graphics.LEFT);
						 break;
					case 3:
					 g.drawImage(imgplastri,plastriX + 20, plastriY +145+17,  Graphics.TOP | Graphics.LEFT);
					 break;
					case 4:
						g.drawImage(imgplastri, plastriX + 85, plastriY+145+17,  Graphics.TOP | Graphics.LEFT);
				    break;
					}
					}
				}
			  }
				else
				{if(manFrame==0)
				{
					g.drawImage(imgplastri, plastriX + 173, plastriY +146+17,  Graphics.TOP | Graphics.LEFT);
				}
				else if(manType!=5)
			  	{
					{
					switch(manType)
					{
					case 1:
						g.drawImage(imgplastri,plastriX + 173, plastriY+176+17,  Graphics.TOP | Graphics.LEFT);
					break;
					case 2:
						g.drawImage(imgplastri, plastriX + 173, plastriY+126+17,  Graphics.TOP | Graphics.LEFT);
						 break;
					case 3:
					g.drawImage(imgplastri,plastriX + 134, plastriY +146+17,  Graphics.TOP | Graphics.LEFT);
					 break;
					case 4:
					g.drawImage(imgplastri, plastriX + 199, plastriY+146+17,  Graphics.TOP | Graphics.LEFT);
				    break;
					}
					}
				}
				}
				plastricnt++;
				if(plastricnt>80)
				{
			    isplastri=false;
				plastricnt=0;
				}
			}
			if(isbow)
			{
				if(bowcnt>100)
				{
				g.drawImage(imgBow, rightX, rightY-10, Graphics.HCENTER | Graphics.VCENTER);
				bowcnt=0;
				}
				else
				g.drawImage(imgsmallBow, rightX, rightY-10, Graphics.HCENTER | Graphics.VCENTER);
				isbow=false;
			}
			
			
			// Shown until redCnt passes 50 paints; run() picks the frame.
			if (isredMark) 
			{
				redCnt++;
				g.drawImage(imgStar[redFrame], 60,193, Graphics.TOP | Graphics.LEFT);
				if(redCnt>50)
				{
					redCnt=0;
				isredMark=false;
				}
			}
			
			// left hand
			imgHand[lefthandType][lefthandFrame].setPosition(leftHandX, leftHandY);
			imgHand[lefthandType][lefthandFrame].paint(g);
			
			// right hand: the left hand frames mirrored
			imgHand[righthandType][righthandFrame].setTransform(Sprite.TRANS_MIRROR);
			imgHand[righthandType][righthandFrame].setPosition(rightHandX, rightHandY);
			imgHand[righthandType][righthandFrame].paint(g);
			imgHand[righthandType][righthandFrame].setTransform(Sprite.TRANS_NONE);
			if(GAME_MODE==GAME_PLAY)
			butCam.paint(g);
			// display text
			if(isshowText)
			{
				// The speech bubble is drawn only for taunts 0 to 4, the low-anger set.
				if(textRand<5)
				{
				g.drawImage(imgSpeech, 14,108,  Graphics.TOP | Graphics.LEFT);
				}
				g.drawImage(imgmanText[textRand], posX[textRand], posY[textRand]-10,  Graphics.TOP | Graphics.LEFT); 
				showcnt++;
				// A taunt stays for about 30 paints.
				if(showcnt>30)
				{
					showcnt=0;
				isshowText=false;
			}	
				
			}
			

		 // While cropping, the home button is hidden and butOk leads back to play.
		 if(GAME_MODE!=CROPING)
		 buttonHome.paint(g);

			if (GAME_MODE == GAME_PLAY)
			{

			}
			
			
			else if(GAME_MODE == TOUCH_TO_CONTINUE)
			{
				// The backing box is 5 pixels larger than the prompt on each side and centred 50
				// pixels below the screen centre. For a 457-wide prompt, x = 180 - 228 - 5 = -53.
				g.setColor(0x575034);
				
				g.fillRect((GAME_WIDTH>>1) - imgtouchToContinue.getWidth()/2 - 5, (GAME_HEIGHT>>1) - imgtouchToContinue.getHeight()/2 - 5 + 50, imgtouchToContinue.getWidth()+ 10, imgtouchToContinue.getHeight() + 10);
				
				g.drawImage(imgtouchToContinue, GAME_WIDTH>>1, (GAME_HEIGHT>>1) + 50, Graphics.HCENTER | Graphics.VCENTER);
				
			}
			else if(showConfirmation)
			{
				
			}
		}
	}
	
	public void resetTime()
	{
	}
	/**
	 * Clears to a dark fill and draws the current mode; in landscape it shows only a message.
	 */
	public void paint(Graphics g) 
	{
		if(getWidth() != WIDTH)
		{
			g.setColor(0xffffff);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0x000000);
			g.setFont(SystemFont.font2);
			SystemFont.drawText("Landscape view is not supported. Please switch back to Portrait view", g, 10, (getHeight()>>1) - 20, getWidth() - 20, 1);
			return;
		}
		
		g.setColor(0x080C08);
		g.fillRect(0, 0, GAME_WIDTH, GAME_HEIGHT);
		g.setFont(font);
		switch (GAME_MODE)
		{
			case MENU:
				menu.paint(g);
				break;
				
			case GAME_PLAY:
			case CAMERA:
			case CROPING:
			case TOUCH_TO_CONTINUE:
				drawGamePlay(g);
				break;
				
			case LEVEL_COMPLETE:
				g.drawImage(menu.imgSplash, 0, 0, Graphics.TOP | Graphics.LEFT);
				break;
				
			case GAME_OVER:
				g.drawImage(imgGameBg, 0, 0,  Graphics.TOP | Graphics.LEFT);
				g.drawImage(menu.imgMenuLogo, WIDTH>>1, 5,  Graphics.HCENTER | Graphics.TOP );
				// isWin picks the win or lose set. gmrand was drawn from 0 to 2 for a win and 0 to
				// 3 for a loss, matching each array's size.
				if(isWin)
				{
					g.drawImage(imgwin[gmrand], WIDTH>>1, 220,  Graphics.HCENTER | Graphics.TOP );
				}
				else
				g.drawImage(imgLose[gmrand], WIDTH>>1, 220,  Graphics.HCENTER | Graphics.TOP );
				
				buttonPlayAgain.paint(g);
				buttonMenu.paint(g);
				break;
			
			case BLUETOOTH:
				switch(BLUETOOTH_MODE)
				{
					case BT_SERVER_OR_CLIENT:
						g.drawImage(menu.imgSplash, 0, 0, Graphics.TOP | Graphics.LEFT);
						
						g.drawImage(imgConnectTitle, GAME_WIDTH>>1, 45, Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(imgText, GAME_WIDTH>>1, 144, Graphics.HCENTER | Graphics.VCENTER);
						
						g.drawImage(imgPhone, 40, 175, Graphics.TOP | Graphics.LEFT);
						g.drawImage(imgPhone, GAME_WIDTH - 40, 175, Graphics.TOP | Graphics.RIGHT);
						
						buttonJoin.paint(g);
						buttonInvite.paint(g);
						
						buttonHome.paint(g);
						break;
					
					case BT_SELECT_DEVICE:
						g.drawImage(menu.imgSplash, 0, 0, Graphics.TOP | Graphics.LEFT);
						g.drawImage(imgConnectTitle, GAME_WIDTH>>1, 45, Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(imgText, GAME_WIDTH>>1, 144, Graphics.HCENTER | Graphics.VCENTER);
						
						g.drawImage(imgPhone, 40, 175, Graphics.TOP | Graphics.LEFT);
						g.drawImage(imgPhone, GAME_WIDTH - 40, 175, Graphics.TOP | Graphics.RIGHT);
						
						if (keys != null)
						{
							// With no devices found yet, only the searching notice and the cancel
							// button are drawn.
							if(keys.size() <= 0)
							{
								g.setColor(0xff0000);
								g.drawString("SEARCHING", (WIDTH - font.stringWidth("SEARCHING"))>>1, buttonJoin.y, Graphics.TOP | Graphics.LEFT);
								buttonCancel.paint(g);
							}
							else
							{
								buttonDevice.y = GAME_HEIGHT - 285;
								
								for(byte i = 0; i < keys.size(); i++)
								{
									buttonDevice.name = keys.elementAt(i).toString();
									// One button is reused per row: row i sits at 355 + i *
									// (height + 2), so 40-high rows land at 355, 397 and 439.
									buttonDevice.y = (GAME_HEIGHT - 285) + i*(buttonDevice.height+2);
									buttonDevice.nameX = buttonDevice.x + ((buttonDevice.width - font.stringWidth(buttonDevice.name))>>1);
									buttonDevice.nameY = buttonDevice.y + ((buttonDevice.height - font.getHeight())>>1);
									
									if(selectIndex == i)
										buttonDevice.buttonState = 1;
									else
										buttonDevice.buttonState = 0;
									
									buttonDevice.paint(g);
								}
							}
						}
						
						break;
				}
				
				break;
		}
	}
	
	/**
	 * Turns a raw code into KEY: soft keys by absolute value, so -6 and 6 both count; keypad keys
	 * as they are; anything else through its game action.
	 */
	protected void keyPressed(int keyCode)
	{
		if(GAME_MODE == GAME_PLAY)
		{
			
		}
		if (Math.abs(keyCode) == KEY_LEFT_SOFT)
			KEY = KEY_LEFT_SOFT;
		else if (Math.abs(keyCode) == KEY_RIGHT_SOFT)
			KEY = KEY_RIGHT_SOFT;
		else if (keyCode == KEY_NUM2)
			KEY = KEY_NUM2;
		else if (keyCode == KEY_NUM4)
			KEY = KEY_NUM4;
		else if (keyCode == KEY_NUM5)
		{   
			
			KEY = KEY_NUM5;
		}
		else if (keyCode == KEY_NUM6)
			KEY = KEY_NUM6;
		else if (keyCode == KEY_NUM8)
			KEY = KEY_NUM8;
		else if (keyCode == KEY_STAR)
			KEY = KEY_STAR;
		else if (keyCode == KEY_POUND)
			KEY = KEY_POUND;
		else
		{
			// Direction keys are turned into keypad codes 2, 4, 6, 8 and 5 by calling this method
			// again, so all later handling sees only keypad codes.
			switch (getGameAction(keyCode))
			{
				case Canvas.UP:
					keyPressed(KEY_NUM2);
					break;
				
				case Canvas.DOWN:
					keyPressed(KEY_NUM8);
					break;
				
				case Canvas.LEFT:
					keyPressed(KEY_NUM4);
					break;
				
				case Canvas.RIGHT:
					keyPressed(KEY_NUM6);
					break;
				
				case Canvas.FIRE:
					keyPressed(KEY_NUM5);
					break;
			}
		}
	}

	/**
	 * Hiding the canvas during punch play returns to the menu with isContinue set.
	 */
	protected void hideNotify()
	{
		if (GAME_MODE == GAME_PLAY)
		{
			switch (PLAY_MODE)
			{
		
			case TEXT_INPUT:
				menu.isContinue = true;
				clearImage();
				resetMode(MENU);
				break;
			}
		}
	}
	
	protected void keyReleased(int keyCode)
	{
		KEY = 0;
	}
	
	protected void keyRepeated(int keyCode)
	{
		
	}
	
	/**
	 * Offsets each punching hand's sprite from its touch point by handType; a hand not flagged as
	 * punching stays put. Example: a type 1 left punch at (120, 400) places the sprite at (-220,
	 * 350).
	 */
	public void setHandX()
	{
		switch(handType)
		{
		case 1:
			if(isleftHand)
			{
				leftHandX= leftX-340;
				leftHandY=leftY-50;
			}
			if(isrightHand)
			{
				rightHandX=  rightX-45;
				rightHandY= rightY-60;
			}
			break;
		case 2:
			if(isleftHand)
			{
				leftHandX= leftX-410;
				leftHandY=leftY-60;
			}
			if(isrightHand)
			{
				rightHandX=  rightX-35;
				rightHandY= rightY-50;
			}
			break;
		case 3:
			if(isleftHand)
			{
				leftHandX=leftX-323;
				leftHandY=leftY-55;
			}
			if(isrightHand)
			{
				rightHandX=  rightX-45;
				rightHandY= rightY-60;
			}
			break;
		}
	}
	
	
	/**
	 * Sets angle for the pose: 0 for poses 1 and 2, 358 for 3, 2 for 4; other poses keep the old
	 * value.
	 */
	public void angle()
	{
		switch(manType)
		{
		case 1:
			angle=0;
			break;
		case 2:
			angle=0;
			break;
		case 3:
			angle=358;
			break;
		case 4:
			angle=2;
			
			break;
		}
	}
	public void setManpostion()
	{
		switch(manType)
		{
		case 1:
			manX=48;
			manY=200;
			
			break;
		case 2:
			manX=45;
			manY=202;
			
			break;
		case 3:
			manX=1;
			manY=204;
			
			break;
		case 4:
			manX=39;
			manY=208;
			
			
			break;
		}
		
	}
	
	/**
	 * Handles the down half of a touch. Most buttons only record a choice here and act on release.
	 */
	protected void pointerPressed(int x, int y) 
	{
		// Landscape touches are dropped, except while cropping.
		if(getWidth() != WIDTH && GAME_MODE != CROPING)
		{
			KEY = 0;
			return;
		}
		boolean result = false;
		switch (GAME_MODE)
		{
			case MENU:
				menu.pointerPressed(x, y);
				break;
				
			case GAME_PLAY:
				switch(PLAY_MODE)
				{
				
				case TEXT_INPUT:
					// vertical offset of the touch zones
					int p=20;
					// Presses on the camera and home buttons are consumed here so they do not
					// punch; their actions run on release.
					if(butCam.isPressed(x, y))
					{}
					else if(buttonHome.isPressed(x, y))
					{}
					else if(x>47&&x<311&&y>201+p&&y<602)
					{
						if(manType!=5)
						{
							// Ignored while both hands are punching or a reaction is playing.
							if((isLeftpunch&&isRightpunch)||ismanShake)
		                	    return;
							manType=1;
							manFrame=0;
							manX=48;
							manY=200;
							ismanShake=false;
							pressX=x;
							pressY=y;
							delay=0;
							handRand= randomN(2, 3);
							// With p = 20: the top band (y 228 to 324, x 73 to 289) is a head
							// punch with hand type 2 and pose 1. The middle band (y 325 to 434)
							// splits at x 145 and 223 into poses 4, 1 and 3, with hand type 2 or 3
							// at random. The low band (y 435 to 588) uses hand type 1 and poses 4,
							// 2 and 3. Only top and middle punches count in headattack. Example:
							// (100, 350) falls in the middle band's left part, giving pose 4.
							if(x>72&&x<=289&&y>207+p&&y<=304+p)
							{
							isPunch=true; 
							handType=2;
							manType=1;
							manFrame=0;
							headattack++;
							}
						else	if(x>48&&x<=145&&y>304+p&&y<=414+p)
							{
							isPunch=true; 
							if(handRand==2)
							handType=2;
							else
							handType=3;
							manType=4;
							manFrame=0;
							headattack++;
							}
							else if(x>145&&x<=223&&y>304+p&&y<=414+p)
							{
							isPunch=true; 
							if(handRand==2)
							handType=2;
							else
							handType=3;
							manType=1;
							manFrame=0;	
							headattack++;
							}
						  else if(x>223&&x<=301&&y>304+p&&y<=414+p)
							{
							isPunch=true; 
							if(handRand==2)
								handType=2;
								else
								handType=3;
								manType=3;
								manFrame=0;
								headattack++;
							}
							else if(x>61&&x<=152&&y>414+p&&y<569+p)
							{
							isPunch=true; 
							handType=1;
							manType=4;
							manFrame=0;	
							}
							else if(x>152&&x<=225&&y>414+p&&y<569+p)
							{
							isPunch=true; 
							handType=1;
								manType=2;
								manFrame=0;	
							}
                          else if(x>225&&x<298&&y>414+p&&y<569+p)
							{
							isPunch=true; 
							handType=1;
							manType=3;
							manFrame=0;	
							}
							else
							{
							isPunch=true; 
							handType=1;
							
								
							}
							// x alone picks the hand: the left below 187, otherwise the right. A
							// hand already mid-punch is not restarted.
							if(x>47&&x<187&&y>201+p&&y<602&&!isLeftpunch)
							{
								isleftHand=true;
								isLeftpunch=true;
								leftX=x;
								leftY=y;
								lefthandFrame=0;
								lefthandType=handType;
								setHandX();
								// Records which side punched last.
								isLeftplast=true;
							}
							else if(x>=187&&x<451&&y>201+p&&y<602&&!isRightpunch)
					    {
								isrightHand=true;
								isRightpunch=true;
								rightX=x;
								rightY=y;
								righthandFrame=0;
								righthandType=handType;
								setHandX();	
								isLeftplast=false;
						}
									
						}
						}
						break;
						
					case PLAY_MOVES:
						break;
				}
				break;
				
			case LEVEL_COMPLETE:
				
				break;
			case TOUCH_TO_CONTINUE:
				if (!isSinglePlayer && !isSingleHandSet && !isConnected)
				{
					return;
				}
				break;
			case GAME_OVER:
				// The press only stores the choice (0 play again, 1 menu); the release acts on it.
				if(counter>25)
				{
					result=buttonPlayAgain.isPressed(x, y);
					if(!result)
				    {
					  result = buttonMenu.isPressed(x, y);
					  if(result)
						  selectIndex = 1;
				    }
					else
					{
					selectIndex = 0;
					
					}
				}
				
					break;
			case CROPING:
				// A press inside the photo starts a drag from this point.
				if(butOk.isPressed(x, y)&&midlet.istaken)
				{
					
				}
				else if(x>rectx&&x<rectx+midlet.cam.capturedImage.getWidth()&&y>recty&&y<recty+192+midlet.cam.capturedImage.getHeight()&&midlet.istaken)
				{
					isrectDrag=true;
					pointerx=x;
                    pointery=y;
					
				}
				
					break;
			case BLUETOOTH:
				switch(BLUETOOTH_MODE)
				{
					case BT_SERVER_OR_CLIENT: 
						result = buttonJoin.isPressed(x, y);
						if(result)
							selectIndex = 0;
						else
						{
							// The phone images act as extra targets for join and invite, and a
							// press there highlights the matching button.
							if(y > 175 && y < 175 + imgPhone.getHeight() && x > 52 && x < 52 + imgPhone.getWidth())
							{
								selectIndex = 0;
								buttonJoin.buttonState = 1;
								result = true;
							}
							else
							{
								result = buttonInvite.isPressed(x, y);
								if(result)
									selectIndex = 1;
								else
								{
									if(y > 175 && y < 175 + imgPhone.getHeight() && x > 208 && x < GAME_WIDTH - 40)
									{
										result = true;
										selectIndex = 1;
										buttonInvite.buttonState = 1;
									}
									else
										result = buttonHome.isPressed(x, y);
								}
							}
						}
						
						break;
					
					case BT_SELECT_DEVICE:
						if(keys.size() <= 0)
							result = buttonCancel.isPressed(x, y);
						else
						{
							// Hit-tests each row by moving tempButton there, which leaves
							// buttonDevice's drawn state alone. The first row hit becomes
							// selectIndex; if none is hit, it stays -1.
							selectIndex = -1;
							tempButton.y = GAME_HEIGHT - 285;
							
							for(byte i = 0; i < keys.size(); i++)
							{
								tempButton.y = (GAME_HEIGHT - 285) + i*(buttonDevice.height+2);
							
								result = tempButton.isPressed(x, y);
								if (result)
								{
									selectIndex = i;
									break;
								}
							}
						}
						break;
				}
				
				break;
		}
	}
	
	/**
	 * Handles the up half of a touch. Many paths act by setting KEY, which input() applies on the
	 * next tick.
	 */
	protected void pointerReleased(int x, int y)
	{
		
		
		if(getWidth() != WIDTH && GAME_MODE != CROPING)
		{
			KEY = 0;
			return;
		}
		boolean result = false;
		switch (GAME_MODE)
		{
			case MENU:
				menu.pointerReleased(x, y);
				break;
				
			case GAME_PLAY:
				switch (PLAY_MODE)
				{
					case TEXT_INPUT:
						// The camera button switches to cropping mode and resets the round
						// state before the photo is taken.
						if(butCam.isReleased(x, y))
						{
							 GAME_MODE =CROPING;
							  midlet.cam.createCamera();
							  midlet.cam.clearimage();
							  midlet.cam.createImageForm();
							  if(buttonHome == null)
									{
										buttonHome = new Button(WIDTH - 60, HEIGHT - 60, "/res/menu/home0.png", "/res/menu/home1.png");
									}
									init();
						}
						else if(buttonHome.isReleased(x, y))
						{
							// The right soft key makes input() return to the menu. Request code 1
							// (GAME_PLAY) sends this key to the peer's input() as well.
							KEY = KEY_RIGHT_SOFT;
							sendData(GAME_PLAY);
								return;
						}
						// checkTurn always passes in single-player and single-handset play.
						if (!checkTurn())
						{
							KEY = 0;
							return;
						}
						if (result)
							sendData(2);
						break;
						
					case PLAY_MOVES:
						if (!checkTurn())
						{
							KEY = 0;
							return;
						}
						if (result)
							sendData(2);
						
						break;
						
					case REMOVE_ONE_COIN:
						if (!checkTurn())
						{
							KEY = 0;
							return;
						}
						if (showConfirmation)
						{
							if (buttonYes.isReleased(x, y))
							{
								result = true;
								break;
							}
							if (buttonNo.isReleased(x, y))
							{
								result = true;
								selectedCoin = -1;
								showConfirmation = false;
							}
							
							sendData(2);
							break;
						}
						if (result)
							sendData(2);
						
						break;
				}
				
				break;
				
			case LEVEL_COMPLETE:
				
				break;
				
			case GAME_OVER:
				if (!result)
				{	
					// Play again restarts the round, while menu returns with isContinue cleared.
					result = buttonPlayAgain.isReleased(x, y);
					if(result)
					{
						initGame();
					init();
					}
					else
					{
					 result = buttonMenu.isReleased(x, y);
					if(result)
					{
						menu.isContinue = false;
						clearImage();
						resetMode(MENU);
					}
					}
				}
				// With no key pending, the game-over choice is cleared.
				if ( KEY == 0)
					selectIndex = -1;
				
				break;
			
			case TOUCH_TO_CONTINUE:
				if (!checkTurn())
				{
					KEY = 0;
					return;
				}
				// On this side's turn, the release sets the start key, which input() accepts once
				// counter has passed 15, and sends it to the peer.
				KEY = KEY_NUM5;
				sendData(GAME_PLAY);
				break;
				
			case CROPING:
				// OK returns to play only once a photo exists; any release ends a drag.
				if(butOk.isReleased(x, y)&&midlet.istaken)
				{
					
					resetMode(GAME_PLAY);
				}
				isrectDrag=false;
				break;
				
			case BLUETOOTH:
				switch(BLUETOOTH_MODE)
				{
					case BT_SERVER_OR_CLIENT: 
						result = buttonJoin.isReleased(x, y);
						if(result)
							KEY = KEY_NUM5;
						else
						{
							// A release on a phone image counts only if the press chose the same
							// side, as tracked in selectIndex.
							if(y > 175 && y < 175 + imgPhone.getHeight() && x > 52 && x < 52 + imgPhone.getWidth())
							{
								if (selectIndex == 0)
									KEY = KEY_NUM5;
									
								result = true;
								buttonJoin.buttonState = 0;
								buttonInvite.buttonState = 0;
							}
							else
							{
								result = buttonInvite.isReleased(x, y);
								if(result)
									KEY = KEY_NUM5;
								else
								{
									if(y > 175 && y < 175 + imgPhone.getHeight() && x > 208 && x < GAME_WIDTH - 40)
									{
										if (selectIndex == 1)
											KEY = KEY_NUM5;
											
										buttonInvite.buttonState = 0;
										result = true;
									}
									else
									{
										result = buttonHome.isReleased(x, y);
										if (result)
										{	
											clearImage();
											resetMode(MENU);
										}
									}
								}
							}
						}
						
						break;
					
					case BT_SELECT_DEVICE:
						if(keys.size() <= 0)
						{
							// Cancel sets isConnected so that resetBlueToothMode tears down
							// discovery and connections before showing the choice screen again.
							result = buttonCancel.isReleased(x, y);
							if(result)
							{
								isConnected = true;
								resetBlueToothMode(BLUETOOTH);								
							}
						}
						else
						{
							tempButton.y = GAME_HEIGHT - 285;
							for(byte i = 0; i < keys.size(); i++)
							{
								// A release confirms a row only if that row was pressed; a release
								// on another row clears the selection.
								tempButton.y = (GAME_HEIGHT - 285) + i*(buttonDevice.height+2);
								tempButton.buttonState = 0;
								result = tempButton.isPressed(x, y);
						
								if (result)
								{
									if (selectIndex == i)
										KEY = KEY_NUM5;
									else
										selectIndex = -1;
										
									break;
								}
							}
							tempButton.buttonState = 0;
						}
						break;
				}
				
				break;
		}
	}
	
	protected void pointerDragged(int x, int y) 
	{
		
		switch (GAME_MODE)
		{
			case MENU:
				menu.pointerDragged(x, y);
				break;
				
			case CROPING:
				 // Moves the photo by the pointer's movement since the last event, then clamps
				 // rectx to -99..259 and recty to 121..319. Example: pointerx 100 and x 130 move
				 // the photo 30 pixels right.
				 if (isrectDrag&&rectx>-100&&rectx<260&&recty>120&&recty<320) 
				 {
					if(pointerx>x)
						rectx=rectx-(pointerx-x);
					else if(pointerx<x)
						rectx=rectx+(x-pointerx);
					
					if(rectx<=-100)
						rectx=-99;
					else if(rectx>=260)
						rectx=259;
					
					if(pointery>y)
						recty=recty-(pointery-y);
					else if(pointery<y)
						recty=recty+(y-pointery);
					
					if(recty<=120)
						recty=121;
					else if(recty>=320)
						recty=319;
					
                       pointerx=x;
                       pointery=y;
					
					// The dragged spot becomes where reactions put the photo back.
					prX=rectx;
					prY=recty;
					System.out.println("in drag  rectx"+rectx+"     recty"+recty);
	         	}
				
				

				break;
		}
	}

	/**
	 * Decodes one message: a request code byte, then fields in the order sendData writes them. The
	 * message is dropped while another is being sent or read.
	 */
	public void messageToServer(byte[] messageBytes)
	{
		if (isDataRecieving)
			return;

		if (isDataSending)
			return;

		isDataRecieving = true;
		
		try
		{
			DataInputStream din = new DataInputStream(new ByteArrayInputStream(messageBytes, 0, messageBytes.length));
			
			byte requestCode = din.readByte();
			
			switch (requestCode)
			{
				// Code -1: the peer left, so play falls back to single-player.
				case -1:
					isConnected = false;
					isSinglePlayer = true;
					isSingleHandSet = false;
					isServer = false;
					break;
					
				case 0:
					// Code 0: show the touch-to-continue screen.
					if (din.readByte() == TOUCH_TO_CONTINUE)
					{
						continueGame();
						GAME_MODE = TOUCH_TO_CONTINUE;
					}
					
					break;
					
				case 1: //keyEvent 
					// Code 1: the peer's key goes through input() as if pressed here.
					KEY = din.readInt();
					input();
					KEY = 0;
					
					break;
					
				case 2: //data sent
					selectedCoin = din.readByte();
					selectedPosition = din.readByte();
						
					// Button states follow only when the incoming confirmation flag is true.
					if(showConfirmation)
					{
						showConfirmation = din.readBoolean();
						if (!showConfirmation)
						{
							if (buttonYes.buttonState == 1)
							{
							}
							
							buttonYes.buttonState = 0;
							buttonNo.buttonState = 0;
						}
						else
						{
							buttonYes.buttonState = din.readByte();
							buttonNo.buttonState = din.readByte();
						}
					}
					else
					{
						showConfirmation = din.readBoolean();
						if (showConfirmation)
						{
							buttonYes.buttonState = din.readByte();
							buttonNo.buttonState = din.readByte();
						}
					}

					
					// Selection, key and turn come last, and the key is applied before turn is
					// read.
					selectIndex = din.readInt();
					
					KEY = din.readInt();
					
					input();
					KEY = 0;
					turn = din.readByte();
					
					

					break;
					
				// Code 3: the peer ended the session, so discovery and connections close and play
				// goes single-player.
				case 3:
				    if (serviceDiscoveryList != null)
					   serviceDiscoveryList.abort();
					   
					if (server != null)
						server.close();
					
					if (client != null)
						client.close();
					
					isConnected = false;
					canLaunch = false;
					isServer = false;
					isSinglePlayer = true;
					isSingleHandSet = false;
					break;
					
				// Code 5: the peer restarted, so a new round starts here too.
				case 5:
					if (din.readByte() == TOUCH_TO_CONTINUE)
					{
						initGame();
					}
					
					break;
			}
			
			din.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
				
		isDataRecieving = false;
	}
	
	/**
	 * A null name becomes NONAME.
	 */
	public void setDeviceName(String name)
	{
		try
		{
			deviceName = name;
		}
		catch(Exception e)
		{
		}
		
		if(deviceName == null)
			deviceName = "NONAME";
	}
	
	public void setDeviceConnection(boolean flag)
	{
		isConnected = flag;
	}
	
	/**
	 * Decodes client-side messages the same way as messageToServer; both must match sendData's
	 * layout.
	 */
	public void messageToClient(byte[] messageBytes)
	{
		if (isDataRecieving)
			return;

		if (isDataSending)
			return;

		isDataRecieving = true;
		try
		{
			DataInputStream din = new DataInputStream(new ByteArrayInputStream(messageBytes, 0, messageBytes.length));
			
			byte requestCode = din.readByte();
			
			switch (requestCode)
			{
				case -1:
					isConnected = false;
					isSinglePlayer = true;
					isSingleHandSet = false;
					isServer = false;
					break;
					
				case 0:
					if (din.readByte() == TOUCH_TO_CONTINUE)
					{
						continueGame();
					GAME_MODE = TOUCH_TO_CONTINUE;
					}
					
					break;
					
				case 1: //keyEvent 
					KEY = din.readInt();
					input();
					KEY = 0;
					
					break;
					
				case 2: //data sent
					selectedCoin = din.readByte();
					selectedPosition = din.readByte();
						
					if(showConfirmation)
					{
						showConfirmation = din.readBoolean();
						if (!showConfirmation)
						{
							if (buttonYes.buttonState == 1)
							{
							}
							
							buttonYes.buttonState = 0;
							buttonNo.buttonState = 0;
						}
						else
						{
							buttonYes.buttonState = din.readByte();
							buttonNo.buttonState = din.readByte();
						}
					}
					else
					{
						showConfirmation = din.readBoolean();
						if (showConfirmation)
						{
							buttonYes.buttonState = din.readByte();
							buttonNo.buttonState = din.readByte();
						}
					}

					
					selectIndex = din.readInt();
					
					KEY = din.readInt();
					
					input();
					KEY = 0;
					turn = din.readByte();
					
					

					break;
					
				case 3:
				    if (serviceDiscoveryList != null)
					   serviceDiscoveryList.abort();
					   
					if (server != null)
						server.close();
					
					if (client != null)
						client.close();
					
					isConnected = false;
					canLaunch = false;
					isServer = false;
					isSinglePlayer = true;
					isSingleHandSet = false;
					break;
					
				case 5:
					if (din.readByte() == TOUCH_TO_CONTINUE)
					{
						initGame();
					}
					
					break;
			}
			
			din.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
				
		isDataRecieving = false;
	}
	
	/**
	 * Connects on the server side with security level 0 and starts a new round.
	 */
	public void serviceDiscoveryListOpen(ServiceRecord rec)
	{
		int security = 0;
		
		server = new Server(this);
		server.makeConnections(rec, security);
		
		
		initGame();
	}
	
	/**
	 * Encodes one message and sends it to the peer. It does nothing in single-player or
	 * single-handset play, and a call while a message is in flight is dropped, not queued.
	 */
	public void sendData(int requestCode)
	{
		if(isSinglePlayer || isSingleHandSet)
			return;
			
		if (isDataSending || isDataRecieving)
			return;
		
		isDataSending = true;
		
		try
		{
			byte[] data = null;
			ByteArrayOutputStream bos = new ByteArrayOutputStream(60);
			DataOutputStream dos = new DataOutputStream(bos);
			// The request code byte comes first; the receiver switches on it.
			dos.writeByte(requestCode);
			
			switch(requestCode)
			{
				case -1:
					isConnected = false;
					isSinglePlayer = true;
					isSingleHandSet = false;
					break;
					
				case 0:
					dos.writeByte(TOUCH_TO_CONTINUE);
					break;
					
				case 1: //for key pressed
					dos.writeInt(KEY);
					break;
					
				// Layout for code 2: coin, position, an int 33 after the position when
				// changeDirection is set, the confirmation flag, the two button states only when
				// that flag is true, then selectIndex, KEY and turn.
				case 2:
					dos.writeByte(selectedCoin);
					dos.writeByte(selectedPosition);
					
					if (selectedPosition > 0)
					{
						if (changeDirection && !isSinglePlayer && !isSingleHandSet)
						{
							changeDirection = false;
							dos.writeInt(33);
						}
					}
					
					dos.writeBoolean(showConfirmation);
						
					if(showConfirmation)
					{
						dos.writeByte(buttonYes.buttonState);
						dos.writeByte(buttonNo.buttonState);
					}
					
					dos.writeInt(selectIndex);
					
					dos.writeInt(KEY);	
					
					dos.writeByte(turn);

					break;
					
				case 3:
					dos.writeBoolean(true);
					break;
					
				case 5:
					dos.writeByte(TOUCH_TO_CONTINUE);
					break;
			}
			
			data = bos.toByteArray();
			
			// isServer chooses which connection carries the data.
			if (isServer)
				server.sendData(data);
			else
				client.sendData(data);
			
			bos.close();
		}
		catch (IOException ex)
		{
			// A failed send is only logged and is not retried.
			System.out.println("Error on Sending data");
		}
		
        // Code -1 also stops this side acting as server, once the message has gone.
        if (requestCode == -1)
        	isServer = false;
		isDataSending = false;
	}

	/**
	 * The server clears the device list, switches to the device screen and starts discovery for
	 * UUID with the general inquiry code. The client builds the L2CAP URL, connects, and starts a
	 * round.
	 */
	public void settingsListStart()
	{
		int inquiryAccessCode = DiscoveryAgent.GIAC;
		
        if (isServer)
        {
        	System.out.println("server sideeeeeeeeeeeee newgame");
        	keys =  new Vector();
        	BLUETOOTH_MODE = BT_SELECT_DEVICE;
			serviceDiscoveryList = new ServiceDiscoveryList(this, UUID, inquiryAccessCode);
        }
        else
        {
        	System.out.println("client sideeeeeeeeeeee join game");
			// These parameters switch off authentication, authorization and encryption and name
			// the service.
			StringBuffer url = new StringBuffer(SERVICE_URL);
			url.append(";authenticate=false");
			url.append(";authorize=false");
			url.append(";encrypt=false");
			url.append(";name=" + "btl2capEcho");
			// L2CAP's default MTU: unnamed, BlueCove's emulated stack leaves the accepting side's
			// transmit MTU at -1, and that side can send nothing
			url.append(";TransmitMTU=672");
			
			client = new Client(this, url.toString());
			
			initGame();
        }
	}

	/**
	 * Tears down any live session, then shows the join or invite screen, loading its images and
	 * buttons on first use.
	 */
	public void resetBlueToothMode(byte gamemode)
	{
		if(isConnected)
		{
			isConnected = false;
			
			// The peer gets request code 3 only when this is called from outside the Bluetooth
			// screens; the call then waits for the send and 50 ms more.
			if (GAME_MODE != BLUETOOTH)
			{
				sendData(3);
				
				while (isDataSending) 
				{
					//nothing to do, just wait for the data being sent
				}
				
				try
				{
					Thread.sleep(50);
				}
				catch(Exception e)
				{
					
				}
			}
			
			if (serviceDiscoveryList != null)
			{
				if (discoveryAgent != null)
					discoveryAgent.cancelInquiry(serviceDiscoveryList);
					
				serviceDiscoveryList.abort();
			}
			
			if (server != null)
				server.close();
			
			if (client != null)
				client.close();
				
			canLaunch = false;
			isServer = false;
		}
		
		if(buttonJoin == null)
		{
			try
			{
				imgPhone = Image.createImage("/res/new_phone.png");

				imgConnectTitle = Image.createImage("/res/bluetooth.png");
				imgText = Image.createImage("/res/playWithFriend.png");
				
			}
			catch(Exception e)
			{
			}
			
			buttonJoin = new Button(37, 400,"/res/join0.png", "/res/join1.png");
			
			buttonInvite = new Button(185, buttonJoin.y,"/res/new0.png", "/res/new1.png");
			
			buttonCancel = new Button((GAME_WIDTH-118)>>1, GAME_HEIGHT - 160,"/res/cancel0.png", "/res/cancel1.png");
			
			// Rows are 200 by 40 and centred: x = (360 - 200) >> 1 = 80.
			buttonDevice = new Button((WIDTH - 200)>>1, buttonJoin.y, 200, 40, 0x445878, 0x424142);
			buttonDevice.nameColor = 0xffffff;
			
			// tempButton copies buttonDevice's geometry and serves only the pointer hit tests.
			tempButton = new Button(buttonDevice.x, buttonDevice.y, buttonDevice.width, buttonDevice.height, buttonDevice.buttonColor[0], buttonDevice.buttonColor[1]);
			tempButton.nameColor = buttonDevice.nameColor;
		}
		
		if(buttonHome == null)
		{
			buttonHome = new Button(291, 570,"/res/menu/home0.png", "/res/menu/home1.png");
		}
		selectIndex = -1;
		System.out.println("resetBlueToothMode");
		
		GAME_MODE = gamemode;
		BLUETOOTH_MODE = BT_SERVER_OR_CLIENT;
	}

	/**
	 * Always true in single-player or single-handset play. Otherwise the server may act on turn 0
	 * and the client on turn 1, and neither may act while a message is being sent or read.
	 */
	public boolean checkTurn()
	{
		if (isSinglePlayer || isSingleHandSet)
			return true;
			
		boolean result = true;
		
		if (isServer)
		{
			if (turn != 0)
				result = false;
		}
		else
		{
			if (turn != 1)
				result = false;
		}
		
		if (isDataSending || isDataRecieving)
		{
			result = false;
		}
	
		return result;
	}
}
