/*
 * Runs a MIDP boxing game's front end on one Canvas whose own thread, started by the constructor,
 * loops through processKeys, leaveScreen, enterScreen, updateState and a synchronous repaint about
 * every frameDelay ms. Screens are byte codes: a handler requests one by setting nextScreen, and
 * enterScreen runs that screen's setup once before copying the code into screen, which then routes
 * keys, updates and painting. keyPressed only queues mapped key codes, so input is acted on by the
 * loop thread. Menus, fighter selection, name entry, saved career state and high scores are
 * handled here, while the bout itself is handed to FightScreen once inFight is set.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas subclass that is also the Runnable of its own loop thread; screen methods share their
 * state through the fields below across frames.
 */
public class BoxingCanvas extends Canvas implements Runnable
{
	
	static StringBuffer buffer;
	/**
	 * Shared by randomInt; it is created in initIntro, so randomInt returns 0 until the intro
	 * screen has been entered.
	 */
	private static Random random;
	/**
	 * Written by lifecycle callbacks on other threads and read by the loop thread, hence volatile;
	 * running ends the loop and paused skips frames.
	 */
	volatile boolean running,paused,ready;
	/**
	 * Per-screen frame counter: enterScreen zeroes it on every screen change, and the active
	 * screen's update or paint advances it.
	 */
	int tick;
	/**
	 * Width in pixels of the punch reveal: 0 when idle, 1 to start, then growing by 3 per frame;
	 * fighter-select keys are ignored while it is above 0.
	 */
	private int punchTimer;
	/**
	 * Target milliseconds per frame, measured from the start of the frame's work.
	 */
	int frameDelay=70;
	private ImageStrip sprite;
	private ImageStrip []sprites;
	private ImageStrip overlaySprite;
	/**
	 * Filled in step with GameData.TITLE_IMAGE_NAMES: index 0 is the menu backdrop, 1 feeds
	 * sprite, 2 is the punch image on fighter select.
	 */
	private Image images[];
	/**
	 * Index 0 holds the softkey strip and index 2 the 11 px icons used by drawFighterIcon; index
	 * 1's name is also loaded separately as bannerImage.
	 */
	static Image softkeyImages[];
	private Image [] spriteImages;
	private Image bannerImage;
	
	// nextScreen is the requested screen, screen the one currently shown
	static byte nextScreen,screen;
	
	/**
	 * Game mode, copied from the career-menu cursor; modes 0 and 2 have their own fighter-select
	 * rules.
	 */
	byte mode;
	/**
	 * Career level, used as the first index into GameData.LEVEL_OPPONENTS and STAT_DESCRIPTIONS.
	 */
	byte round;
	/**
	 * Added to the main-menu cursor before dispatch; with 1, cursor 0 selects the career menu.
	 */
	private static byte sideOffset=1;
	
	/**
	 * Player picks: slot 1 is used only by the two-pick team mode.
	 */
	byte pickedFighters[]={2,1};
	byte opponentFighters[]={1,2};
	/**
	 * Number of team picks confirmed so far, also the slot the next pick is written to.
	 */
	byte pickCount;
	byte firstPick;
	/**
	 * Career unlock level read by loadFighters: levels 1 to 3 each load one more of fighters 4 to
	 * 6.
	 */
	byte progress;
	/**
	 * Index into fightSequence of the next career opponent.
	 */
	byte opponentStep;
	/**
	 * Chooses where loading leads (0 main menu, 1 career menu, 2 fighter select, 3 and 4 the
	 * opponent preview) and whether the fight and sprites survive a reload.
	 */
	byte gameType;
	/**
	 * Sets how many fighters the select cursor cycles through.
	 */
	byte difficulty;
	int fightScore,fightTime,x;
	boolean flags[]={true,true,true,true};
	/**
	 * Screen restored when the exit prompt is answered No, or recorded before opening help and
	 * about.
	 */
	public byte lastScreen;
	
	static ResourceLoader assets;
	FightScreen fight;
	static TextPaginator paginator;
	private static RecordStorage store;

	int loadTotal,loadIndex;
	/**
	 * frameStart is the read position in keyQueue while processKeys runs; keyCount is how many
	 * entries are queued.
	 */
	private int frameStart,keyCount;
	/**
	 * Up to five keys per frame, each stored as {1, mapped code}.
	 */
	private int keyQueue[][];
	
	/**
	 * True from enterFight until the player leaves the bout; it switches the menu to the pause
	 * labels and the backdrop to the fight's.
	 */
	static boolean inFight;
	private static long lastFrameTime;
	
	/**
	 * Highlighted item on whichever screen is active; on the name screen 1 marks the single name
	 * row.
	 */
	byte cursor;
	
	/**
	 * Preview step counter that cycles the shown fighter before a career bout.
	 */
	byte moveIndex;
	/**
	 * Shuffled order of career opponents, persisted in record 1; null when no career is saved.
	 */
	byte fightSequence[];
	/**
	 * Which label set the menu shows: 0 main or pause, 3 career, 5 continue.
	 */
	public byte menuType;
	private int frameCount;
	
	private byte pageIndex;
	public byte exitChoice;
	private int screenWidth,screenHeight,centerX,centerY;
	/**
	 * Set by hideNotify and cleared only by key code 7 on the resume screen.
	 */
	boolean hidden;
	byte savedScreen;
	Image logoImage;
	
	/**
	 * Intro bar widths and count, set by initIntro and released by clearIntro with the other intro
	 * fields.
	 */
	byte[] barValues;
	byte barCount;
	
	int barStartX,slideX,slideSpeed,logoX,logoY,logoWidth;
	
	int barJitter,animStep;
	int[] barColors;
	Image brandImage;
	
	Image titleImage;
	/**
	 * Set when the title is left or a fighter loads; updateRoundStart consumes it to drop
	 * titleImage.
	 */
	boolean loadReady;
	/**
	 * Eight names paired by index with highScores and kept in score order by sortScores.
	 */
	String highScoreNames[]={"???","???","???","???","???","???","???","???"};
	private String scoreNamesText="",scoreText="";
	/**
	 * Slot found by the latest recordScore; lastSlot keeps the one found by the call before.
	 */
	byte scoreSlot;
	byte lastSlot;
	int highScores[]={0,0,0,0,0,0,0,0};
	
	/**
	 * Wipe phase counter read by paintWipe and paintMenu: -12 waits for a key on the title, -22
	 * means no wipe runs.
	 */
	public int wipeStep;
	/**
	 * One flag per wipe cell, true while the cell is uncovered.
	 */
	private static boolean wipeCells[];
	/**
	 * Eleven groups of cell indices, revealed or covered one group per frame.
	 */
	private static short wipeOrder[][];
				
	// sine of 0..90 degrees in 5 degree steps, scaled by 1000
	public int sineTable[]={0,87,174,259,342,423,500,574,643,707,766,819,866,906,940,966,985,996,1000};
	
	private int charIndex;
	String playerName="A"; 
	private int blinkTimer;
	private char currentChar;
	private byte nameCursor;
	/**
	 * Names are capped at five characters.
	 */
	private final byte nameLimit=5;
	private int lastKey;
	private byte[][] charRanges;
	/**
	 * Cell size in pixels of the bitmap font strip drawn by drawBitmapText.
	 */
	private static byte charWidth=7;
	private static byte charHeight=10;
	
	/**
	 * Sets the screen size first because the wipe and paginator sizes depend on it, and starts the
	 * loop thread last, after all these fields are set.
	 */
	public BoxingCanvas()
	{
		setScreenSize();
		loadRecords();
		assets=new ResourceLoader();
		// screen starts at -1, a code no screen uses, so the first enterScreen sees a change and
		// runs the logo setup for -13.
		screen=-1;
		nextScreen=-13;
		inFight=false;
		keyQueue=new int[5][2];
		setFullScreenMode(true);
		// One flag per 20 px cell: (128/20)*(160/20) = 6*8 = 48 cells on the selected screen size.
		wipeCells=new boolean[ ((screenWidth/20)*(screenHeight/20)) ];
		// Each of the 11 groups holds a ninth of the cells, 48/9 = 5, giving 55 slots for 48
		// cells.
		int j=wipeCells.length / 9;
		wipeOrder=new short[11][];
		int i=wipeOrder.length;
		for(int k=0;k<i;k++)
			wipeOrder[k]=new short[j];
		
		paginator=new TextPaginator(this,screenWidth,screenHeight);
		images=new Image[GameData.TITLE_IMAGE_NAMES.length];
		softkeyImages=new Image[GameData.MENU_ICON_NAMES.length];
		for(int k=0,len=GameData.TITLE_IMAGE_NAMES.length; k < len; k++)
			images[k]=assets.loadImage(GameData.TITLE_IMAGE_NAMES[k]);
		
		for(int k=0,len=GameData.MENU_ICON_NAMES.length; k < len; k++)
			softkeyImages[k]=assets.loadImage(GameData.MENU_ICON_NAMES[k]);
		
		
		titleImage=assets.loadImage("biaoti");
			
		// running must be true before the thread starts, or run would see false and return at
		// once.
		startLoop();
		(new Thread(this)).start();
		
	}
	private void setScreenSize()
	{
		// The selector is the constant 2, so only the 128x160 case runs and centerX, centerY
		// become 64 and 80.
		switch(2)
		{
			case 0:
				screenWidth=176;
				screenHeight=208;
				centerX=screenWidth/2;
				centerY=screenHeight/2;
				break;
			case 1:
				screenWidth=176;
				screenHeight=220;
				centerX=screenWidth/2;
				centerY=screenHeight/2;
				break;
			case 2:
				screenWidth=128;
				screenHeight=160;
				centerX=screenWidth/2;
				centerY=screenHeight/2;
				break;
			case 5:
				screenWidth=240;
				screenHeight=309;
				centerX=screenWidth/2;
				centerY=screenHeight/2;
				break;
			default:
				break;
		}
	}
	/**
	 * Drops references so the heap can be reclaimed before the MIDlet is destroyed; image strips
	 * are cleared before their references are dropped.
	 */
	public void releaseResources()
	{
		highScores=null;
		highScoreNames=null;
		scoreNamesText=null;
		scoreText=null;
		sineTable=null;
		playerName=null;
		charRanges=null;
		store.records=null;
		random=null;
		if(sprite!=null)
			sprite.clearImage();
		sprite=null;
		int j=0;
		if(sprites!=null)
		{
			for(int i=0,len=sprites.length; i<len; i++)
			{
				if(sprites[i]!=null)
					sprites[i].clearImage();
				sprites[i]=null;
			}
			sprites=null;
		}
		if(overlaySprite!=null)
			overlaySprite.clearImage();
		overlaySprite=null;
		if(images!=null)
		{
			for(int i=0,len=images.length;i<len;i++)
				images[i]=null;
			images=null;
		}
		if(spriteImages!=null)
		{
			for(int i=0,len=spriteImages.length;i<len;i++)
				spriteImages[i]=null;
			spriteImages=null;
		}
		bannerImage=null;
		
		if(assets!=null)
			assets.reset();
		assets=null;
		
		if(paginator!=null)
			paginator.release();
		paginator=null;
		
		store=null;
		keyQueue=null;
		wipeCells=null;
		wipeOrder=null;
		buffer=null;
		random=null;
		sprite=null;
		sprites=null;
		overlaySprite=null;
		images=null;
		softkeyImages=null;
		spriteImages=null;
		bannerImage=null;
		pickedFighters=null;
		opponentFighters=null;
		assets=null;
		paginator=null;
		store=null;
		keyQueue=null;
		// The fight's particle list is dropped before its own release call.
		if(fight!=null)
		{
			fight.particles=null;
			fight.release();
		}
		fight=null;
	}
	public void startLoop()
	{
		running=true;
		paused=false;
	}
	public void stopLoop()
	{
		running=false;
	}
	/**
	 * The hidden guard keeps a second hide from overwriting savedScreen with the resume screen.
	 */
	protected void hideNotify()
	{
		if(!hidden)
		{
			savedScreen=nextScreen;
			hidden=true;
			paused=true;
		}
	}
	/**
	 * After a hide the resume screen -12 is requested; it waits for the left softkey before
	 * savedScreen comes back.
	 */
	protected void showNotify()
	{
		paused=false;
		if(hidden)
			nextScreen=-12;
	}

	/**
	 * Order matters: processKeys dispatches by the screen already shown, so a key that sets
	 * nextScreen takes effect in the same frame's enter step, and paint sees the new screen.
	 */
	public void run()
	{
	
		while(running)
		{
			// While paused the loop keeps spinning without updating or painting until showNotify
			// clears the flag.
			if(paused)
			{}
			else
			{
				lastFrameTime=System.currentTimeMillis();
				processKeys();
				leaveScreen();
				enterScreen();
				updateState();
				repaint();
				try{
				// serviceRepaints waits for paint to run, so updates and painting do not overlap.
				serviceRepaints();
				}catch(Exception e){
					//Drop frame
				}
				// wait until the frame time has passed
				while((System.currentTimeMillis()-lastFrameTime)<frameDelay)
				{
					Thread.yield();
				}
				try{
					// The extra sleep after the wait makes each frame at least frameDelay plus 10
					// ms, 80 ms by default.
					Thread.sleep(10);
				}catch(Exception e){}
				
			}
		}
	}
	/**
	 * tick is zeroed before the setup runs, so every setup and update counts frames from 0.
	 */
	public void enterScreen()
	{
		// While the fight is requested or shown, FightScreen.update runs every frame, ahead of the
		// early return for an unchanged screen.
		if(nextScreen==-5&&fight!=null)
			fight.update();

		// When hidden the early return is skipped, so the resume setup reruns each frame until the
		// softkey clears hidden.
		if (nextScreen == screen&&(!hidden))
		{
			return;
		}
		tick=0;
		switch(nextScreen) {
		case -13: 
			resetAnim();
			break;
		case -12: 
			showPauseHint();
			break;
		case -11: 	
			initNameEntry();	
			break;
		case -9: 
			initIntro();
			break;
		case -7:	
			showThanks();
			break;
		case -6:
			showExitPrompt();
			break;
		case -5:	
			enterFight();
			break;
		case -4: 	
			resetSelection();
			break;
		case -3:
			resetGame();
			break;
		case -2: 
			startWipe();
			break;
		case 1: 
			showAbout(); 
			break;
		case 2: 
			showHowToPlay(); 
			break;
		case 6: 
			loadFighters(); 
			break;
		case 7:
			resetRound();
			loadFighters();
			break;
		case 9: 
			showModeInfo();
			break;
		default:
			break;
		}
		// Committing here means leaveScreen and the setup run once per change.
		screen=nextScreen;
	}
	/**
	 * Screens -12, -6, 1, 2, 4 and 9 have no case here; they change only through keys.
	 */
	public void updateState()
	{
		// Wrap limits stop the counters growing without bound; frameCount drives the bobbing of
		// highlighted items.
		if(tick>60520)
			tick=0;
		frameCount++;
		if(frameCount>60000)
			frameCount=0;
		
		switch(screen) {
		case -13: 	
			updateLogo(); 
			break;
		case -11:			
			updateNameCursor(); 
			break;
		case -9:	
			updateIntro(); 
			break;
		case -7:	
			// The thanks screen stays up for 12 frames, about a second.
			if(++tick>12)
				quitGame(); 
			break;
		case -5: 	
			fight.tick(); 
			break;
		case -4:	
			updateRoundStart(); 
			break;
		case -3: 	
			updateLoading(); 
			break;
		case -2: 
			tickCounter(); 
			break;
		case 6: 
			updatePunch(); 
			break;
		case 7:
			updateTimedMove(); 
			break;
		default: break;
		}
	}
	
	/**
	 * What is drawn depends only on screen: -12 and -6 share paintConfirm, and 6 and 7 share
	 * paintFight.
	 */
	protected void paint(Graphics g)
	{
		// Reset first because several helpers leave the clip narrowed.
		g.setClip(0, 0, screenWidth, screenHeight);	
		switch(screen) {
		case -13: 
			paintLogo(g);break;
		case -12: 
			paintConfirm(g); break;
		case -11: 
			paintNameEntry(g); break;
		case -9:  
			paintIntro(g);break;
		case -6: 
			paintConfirm(g); break;
		case -7:
			if(running)
			{
				drawBands(g,GameData.COLOR_PALETTE_A);
				drawText(g,paginator.text,centerX,centerY,17,false,true);
			}
			break;
		case -5: 
			fight.paint(g); break;
		case -4: 
			paintMenu(g); break;
		case -3: 
			paintLoading(g);break;
		case -2: 
			paintTitle(g); break;
		case 1: 
			paintAbout(g); break;
		case 2:
			paintHelp(g); break;
		case 4:  
			paintHighScoreTable(g);break;
		case 6: 
		case 7: 
			paintFight(g); break;
		case 9: 
			paintInfo(g); break;
		default: break;
		}
	}

	/**
	 * Runs before enterScreen for the outgoing screen: the intro frees its images, and leaving the
	 * title marks loadReady so the menu can drop titleImage.
	 */
	public void leaveScreen()
	{
		if (nextScreen == screen) 
		{
			return;
		}
		switch(screen)
		{
			case -9:
				clearIntro();
				break;
			case -2:	
				markReady(); 
				break;
			default: break;
		}
	}
	/**
	 * Called on the system event thread; it only enqueues, and presses past the fifth in one frame
	 * are dropped. synchronized pairs it with processKeys so the queue is not read and written at
	 * once.
	 */
	public synchronized void keyPressed(int k)
	{
		if(keyCount < 5)
		{
			keyQueue[keyCount][0]=1;
			keyQueue[keyCount++][1]=KeyMap.mapKeyCode(k);
		}
	}
	/**
	 * Passes queued keys in arrival order to the handler for the current screen, then empties the
	 * queue; screens without a case discard their keys.
	 */
	public synchronized void processKeys()
	{
		frameStart=0;
		switch(screen)
		{
		case -12:
			for(;frameStart < keyCount;)
			{
				if(keyQueue[frameStart][0]==1)
					handleConfirmKey(keyQueue[frameStart++][1]);
				else
					frameStart++;
			}
			break;
		case -11:
			for(;frameStart < keyCount;)
			{
				if(keyQueue[frameStart][0]==1)
					handleNameKey(keyQueue[frameStart++][1]);
				else
					frameStart++;
			}
			break;
		case -6:
			for(;frameStart < keyCount;)
			{
				if(keyQueue[frameStart][0]==1)
					handleOptionKey(keyQueue[frameStart++][1]);
				else
					frameStart++;
			}
			break;
		case -5: 
			// only the most recent key is passed to the fight
			if(keyCount>0)frameStart=keyCount-1;
			for(;frameStart<keyCount;)
			{
				if(keyQueue[frameStart][0]==1)
					fight.keyPressed(keyQueue[frameStart++][1]);
				else
					frameStart++;
			}
			break;
		case -4:
			for(;frameStart < keyCount;)
			{
				if(keyQueue[frameStart][0]==1)
					handleMenuKey(keyQueue[frameStart++][1]);
				else
					frameStart++;
			}
			break;
		case -2: 
			for(;frameStart < keyCount;)
			{	
				if(keyQueue[frameStart][0]==1)
					handleWipeKey(keyQueue[frameStart++][1]);
				else
					frameStart++;
			}
			break;
		case 1:
			for(;frameStart < keyCount;)
			{
				if(keyQueue[frameStart][0]==1)
					handleAboutKey(keyQueue[frameStart++][1]);
				else
					frameStart++;
			}
			break;
		case 2:
			for(;frameStart < keyCount;)
			{
				if(keyQueue[frameStart][0]==1)
					handleHowToKey(keyQueue[frameStart++][1]);
				else
					frameStart++;
			}
			break;
		case 4:
			for(;frameStart < keyCount;)
			{
				if(keyQueue[frameStart][0]==1)
					handleHighScoreKey(keyQueue[frameStart++][1]);
				else
					frameStart++;
			}
			break;
		case 6:
			for(;frameStart < keyCount;)
			{
				if(keyQueue[frameStart][0]==1)
					handleFightKey(keyQueue[frameStart++][1]);
				else
					frameStart++;
			}
			break;
		case 9:
			for(;frameStart < keyCount;)
			{
				if(keyQueue[frameStart][0]==1)
					handleInfoKey(keyQueue[frameStart++][1]);
				else
					frameStart++;
			}
			break;
		default:
			break;
		}
		keyCount=0;
	}
	/**
	 * -12 is below -11, so handleWipeKey accepts the next key.
	 */
	private void startWipe() {
		tick=0;
		wipeStep=-12;
	}
	private void tickCounter() {
		if(tick>60000)
			tick=0;
		tick++;
	}
	/**
	 * Fills bands of 60, 30, 20, 10 and 20 px from the top, the sixth taking the rest: 160 - 140 =
	 * 20 px here. colors needs at least six entries.
	 */
	public final void drawBands(Graphics g, int [] colors)
	{
		g.setColor(colors[0]);
		g.fillRect(0,0,screenWidth,60);
		g.setColor(colors[1]);
		g.fillRect(0,60,screenWidth,30);
		g.setColor(colors[2]);
		g.fillRect(0,60+30,screenWidth,20);
		g.setColor(colors[3]);
		g.fillRect(0,60+30+20,screenWidth,10);
		g.setColor(colors[4]);
		g.fillRect(0,60+30+20+10,screenWidth,20);
		g.setColor(colors[5]);
		g.fillRect(0,60+30+20+10+20,screenWidth,screenHeight-60-30-20-10-20);
	}
	/**
	 * wipeStep runs from 12 down to 1 over successive frames, each painted by paintWipe; reaching
	 * 0 requests the loading screen -3.
	 */
	private void paintTitle(Graphics g)
	{
		drawBands(g, GameData.COLOR_PALETTE_A);
		g.drawImage(titleImage,centerX,centerY,Graphics.HCENTER|Graphics.VCENTER);
		g.setColor(0xff28c5);
		// tick&8 flips every 8 frames, so the prompt shows for 8 frames and hides for 8.
		if((tick&8)!= 0)
			drawText(g,"Press Any Key",centerX,screenHeight+1,Graphics.HCENTER|Graphics.BOTTOM,false,false);
		if (wipeStep > 0)
		{
			paintWipe(g);
			wipeStep--;
			if(wipeStep==0)
			{
				nextScreen=-3;
			}
		}
	}
	private void markReady()
	{
		loadReady=true;
	}
	/**
	 * Keys count only before the wipe starts; once wipeStep is 12 or lower but at least -11, later
	 * keys return early. Any code but -1 starts the wipe.
	 */
	private void handleWipeKey(int key)
	{
		if(wipeStep >= -11)
			return;
		if(key != -1)
			wipeStep=12;
	}

	private void resetAnim() {
		animStep=0;
	}
	/**
	 * Swaps in three logo images ten frames apart and leaves for the intro after frame 30, or at
	 * once if an image fails to load. updateState ignores the return value.
	 */
	private int updateLogo()
	{
		if(animStep==0){
			logoImage=assets.loadImage("Logo1");
		}
		else if(animStep==10)
		{
			logoImage=assets.loadImage("Logo2");
		}
		else if(animStep==20)
		{
			logoImage=assets.loadImage("Logo3");
		}
		if( (logoImage==null)||(animStep > 30) )
		{
			nextScreen=-9;
		}
		animStep++;
		return -1;
	}
	private void paintLogo(Graphics g)
	{
		if(logoImage==null)
			return;
		g.setColor(0xffffff);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// Subtraction binds tighter than >>, so each coordinate is (screen size minus image
		// size)/2, centring the logo.
		g.drawImage(logoImage, screenWidth-logoImage.getWidth()>>1, screenHeight-logoImage.getHeight()>>1, Graphics.TOP|Graphics.LEFT);
	}
	// scatters random pixels over each bar row
	void drawBarChart(Graphics g, byte[] bars, byte barCount, int barWidth,
			int x, int direction, int unused1, int startY, int unused2,
			int jitterValue, int[] colors)
	{
		// A single bar is nudged 3 px left.
		if (barCount == 1)
		{
			x -= 3;
		}

		int totalOffset = 0;

		for (int i = 0; i < barCount; i++)
		{
			// Offsets accumulate, so bar i is placed past the total width of bars 0 to i.
			totalOffset += bars[i];

			int previousColor = 0;
			int currentColor = 0;
			int nextOffset = 0;
			int color2 = 0;
			int[] colorArray;

			// Bar 0 uses colors[0], bars 1 to 3 mix colors[i-1] and colors[i], and later bars use
			// colors[3]; colors needs four entries.
			switch (i)
			{
			case 0:
				colorArray = new int[1];
				colorArray[0] = colors[0];
				break;

			case 1:
			case 2:
			case 3:
				colorArray = new int[2];
				colorArray[0] = colors[i - 1];
				colorArray[1] = colors[i];
				break;

			default:
				colorArray = new int[1];
				colorArray[0] = colors[3];
				break;
			}

			int baseX;

			// With positive direction the bars run leftward from x, otherwise rightward.
			if (direction > 0)
			{
				baseX = x - totalOffset;
			} else
			{
				baseX = x + totalOffset - bars[i];
			}

			int barWidthForThisRow = bars[i];
			// Each row sits 3 px higher per index, and its scatter height grows by 6 px per index.
			int baseY = startY - (i * 3);
			int jitterOffset = jitterValue + (i * 6);

			// barWidth is a dot count here: initIntro passes 30, so each bar gets 30 random 1x1
			// dots per frame.
			for (int j = 0; j < barWidth; j++)
			{
				g.setColor(colorArray[randomInt(colorArray.length)]);

				g.fillRect(baseX + randomInt(barWidthForThisRow),
						baseY + randomInt(jitterOffset), 1, 1);
			}
		}
	}

	/**
	 * Creates the shared Random used by randomInt, loads the logo and sets the slide and bar
	 * state; logoX uses the same centring precedence as paintLogo.
	 */
	private void initIntro()
	{
		random=new Random();
		buffer=new StringBuffer("");
		
		brandImage=assets.loadImage("Logosoco");
		
		if(brandImage==null)nextScreen=-3;
		barColors=new int[]{16766143,16755585,16546876,16733440};
		byte []barValues={7,7,7,7,7,7,7,7,7,7};
		this.barValues=barValues;
		barCount=(byte)barValues.length;
		barStartX=30;
		slideX=0;
		slideSpeed=5;
		logoX=screenWidth-brandImage.getWidth()>>1;
		// The bars' base row is the centred image top plus a sixth of the screen height.
		logoY=(screenHeight-brandImage.getHeight()>>1)+(screenHeight/6);
		logoWidth=brandImage.getWidth();
		barJitter=10;
		animStep=0;
	}
	private void clearIntro()
	{
		barValues=null;
		barColors=null;
		brandImage=null;
	}
	/**
	 * Moves the reveal edge right by slideSpeed each frame until it passes the logo's right edge,
	 * then requests the title -2.
	 */
	private void updateIntro()
	{
		if(slideX<logoX+logoWidth)
		{
			slideX+=slideSpeed;
			// tick is not advanced on this screen, so it stays 0 and slideSpeed rises by one per
			// frame from 5 to 8.
			if(tick%3==0&&slideSpeed<8)
				slideSpeed++;
			if(slideX>logoX+(logoWidth/barValues.length))
			{
				// One bar drops per tenth of the logo revealed: with logoWidth 100 and slideX 35
				// past logoX, 10 - 35/10 = 7 bars remain, each 7 + 3*2 = 13 px wide.
				barCount=(byte)(barValues.length-((slideX-logoX)/(logoWidth/barValues.length)));
				for(int i=0;i<10;i++)
				{
					barValues[i]=(byte)(7+((10-barCount)*2));
				}
			}
		}
		else 
		{
			barCount=0;
			// animStep starts at 0, so the first frame here already passes the test below.
			animStep++;
			if(animStep>0)
			{
				nextScreen=-2;
			}
		}
	}
	private void paintIntro(Graphics g)
	{
		if(brandImage==null)
			return;
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// reveal the logo up to the sliding position
		int clipW=Math.max(0, slideX-logoX );
		g.setClip(logoX, screenHeight-brandImage.getHeight()>>1, clipW, brandImage.getHeight());
		g.drawImage(brandImage, (screenWidth-brandImage.getWidth())>>1, (screenHeight-brandImage.getHeight())>>1, Graphics.TOP|Graphics.LEFT);
		g.setClip(0, 0, screenWidth , screenHeight);
		drawBarChart(g, barValues, barCount, barStartX,slideX+5, slideSpeed, logoX,logoY, logoWidth, barJitter, barColors);
	}
	
	/**
	 * Draws frame index of a horizontal strip: the clip covers one frameWidth cell at (ax, ay) and
	 * the image is shifted left by index*frameWidth, so frame 2 of 11 px frames draws the image at
	 * ax-22. The caller's clip is restored afterwards.
	 */
	void drawClippedImage(Graphics g,Image img,int index,int frameWidth, int ax,int ay)
	{
		int x=g.getClipX();
		int y=g.getClipY();
		int w=g.getClipWidth();
		int h=g.getClipHeight();
		g.setClip(ax,ay,frameWidth,img.getHeight());
		g.drawImage(img, ax - index*frameWidth,ay,Graphics.TOP|Graphics.LEFT);
		g.setClip(x,y,w,h);
	}
	private void showPauseHint()
	{
		if(hidden)
			paginator.paginate("Press left softkey");
	}
	/**
	 * The message is whatever paginator last laid out; the selected Yes or No bobs by a SINE_TABLE
	 * offset indexed by (frameCount/2)%8.
	 */
	public void paintConfirm(Graphics g)
	{
		g.setClip(0, 0, screenWidth, screenHeight);
		int y1=centerY-20;
		int lineGap=20;
		int y2=y1+40;
		int y3=y2+lineGap;
		int offset3=0;
		byte offset1=0;
		byte offset2=0;
		int animIndex=frameCount/2;
		animIndex%=8;
		byte offset4=GameData.SINE_TABLE[animIndex];
		if(cursor==0)
			offset1=offset4;
		else offset2=offset4;
		drawBands(g,GameData.COLOR_PALETTE_A);
		if(fight!=null)
		{
			
			// When the fight's lastState is 58 the prompt becomes Continue?, and mode 0 appends 3
			// minus continueCount.
			if((fight.lastState==58)&&(!hidden))
			{
				fight.drawCharAnimation(g);
				paginator.paginate("Continue?");
				if(mode == 0)
					drawText(g, paginator.text+" "+(3-fight.continueCount),centerX,y1,17,false,true);
				else drawText(g, paginator.text,centerX,y1,17,false,true);
				
			}
			else drawText(g, paginator.text,centerX,y1+20,17,false,true);
		}
		else
		{
			if(hidden)
				drawText(g, paginator.text,centerX,centerY,17,false,true);
			else drawText(g, paginator.text,centerX,y1,17,false,true);
		}
		// While hidden only the message is drawn, since the resume screen waits for the softkey
		// instead of a Yes/No choice.
		if(!hidden)
		{
			if(cursor==0)
			{
				
					g.setColor(0xff0000);
					drawText(g, "Yes",centerX, y2+offset1,17,false,false);
					g.setColor(0);
					drawText(g, "No",centerX, y3+offset2,17,false,false);
			
			}
			else
			{
				g.setColor(0);
				drawText(g, "Yes",centerX, y2+offset1,17,false,false);
				g.setColor(0xff0000);
				drawText(g,"No",centerX, y3+offset2,17,false,false);
			}
		}
		drawSoftkey(g, "Select", 1);
	}
	/**
	 * Only code 7 acts, and only while hidden; the restored screen's setup reruns in enterScreen
	 * because it differs from -12. The exit prompt uses handleOptionKey instead.
	 */
	private void handleConfirmKey(int key)
	{
		if(hidden)
		{
			switch(key)
			{
				case 7: 
					nextScreen=savedScreen;
					hidden=false;
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Setup for loading -3. The fight object is kept for gameType 3 and 4 so the next career bout
	 * reuses it.
	 */
	private void resetGame()
	{
		loadIndex=0;
		tick=0;
		frameDelay=70;
		inFight=false;
		if(fight!=null&&((gameType!=3)&&gameType!=4))
		{
			fight.release();
			fight=null;
		}
		// One step per fighter plus four more: title images, the gap before routing and the
		// routing step.
		loadTotal=GameData.FIGHTER_NAMES.length+4;
		System.gc();
	}
	/**
	 * One step per frame: tick 0 allocates the fighter arrays, ticks 1 to N load fighter tick-1,
	 * later ticks reload title images if unloadImages dropped them, and the first tick past
	 * loadTotal routes by gameType.
	 */
	private void updateLoading()
	{
		int inc=1;
		if(tick==0)
		{
			// Arrays that survived are kept, and loadSprite then skips fighters already loaded.
			if(sprites==null&&spriteImages==null)
			{
				spriteImages=new Image[GameData.FIGHTER_NAMES.length];
				sprites=new ImageStrip[GameData.FIGHTER_NAMES.length];
			}
		}
		else if(tick-inc>=0&&tick-inc<spriteImages.length)
		{
			// one fighter is loaded per tick
			loadSprite(tick-inc);
			if((gameType!=3)&&gameType!=4)
			{
				loadReady=true;
			}
		}
		else if(tick<=loadTotal)
		{
			if(images==null)
			{
				images=new Image[GameData.TITLE_IMAGE_NAMES.length];
				for(int k=0,len=GameData.TITLE_IMAGE_NAMES.length; k < len; k++)
					images[k]=assets.loadImage(GameData.TITLE_IMAGE_NAMES[k]);
				
				if(sprite==null)
				{
					sprite=new ImageStrip(images[1],29);
				}
			}
		}
		else if(tick > loadTotal)
		{
			// -22 is below -11, so the menu runs no wipe and does not block keys.
			wipeStep=-22;
			if(gameType==0)
			{
				menuType=0;
				nextScreen=-4;
			}
			else if(gameType==1)
			{
				menuType=3;
				nextScreen=-4;
			}
			else if(gameType==2)
			{
				cursor=0;
				nextScreen=6;
			}
			else if(gameType==3)
			{
				cursor=0;
				nextScreen=7;
			}
			else if(gameType==4)
			{
				// gameType 4 moves the career up a level: round rises, a new shuffled
				// fightSequence of round+4 opponents replaces the old one, and the records are
				// saved.
				nextScreen=7;
				cursor=0;
				if(round==2)
				{
					menuType=0;
					nextScreen=-4;
				}
				round++;
				fightSequence=new byte[(GameData.LEVEL_OPPONENTS[round].length-1)];
				fightSequence[0]=firstPick;
				fightSequence=null;
				fightSequence=new byte[round+4];
				
				int [] a=shuffle(round+4);
				for(int i = 0; i < round + 4; i++)
				{
					fightSequence[i]=(byte)a[i];
				}
				moveIndex=0;
				opponentStep=0;
				saveRecords();
			}
			
		}
		tick++;
	}
	/**
	 * With loadTotal 11, tick 5 reveals (5*110)/11 = 50 px of the 110 px bar.
	 */
	private void paintLoading(Graphics g)
	{
		int y=centerY-19;
		g.setClip(0,0,screenWidth,screenHeight);
		g.setColor(0xfffeb5);
		g.fillRect(0,0,screenWidth,screenHeight);
		
		g.setColor(0);
		g.drawString("Loading...",centerX, y,65);
		int x=(screenWidth-110)/2;
		int y2=y+20;
		// progress bar shown through a clip proportional to the loading step
		g.setClip(x,y2, (tick*110)/(loadTotal),50);
		g.setColor(0xff0000);
		g.fillRect(x,y2,110,10);
	}
	/**
	 * Frees menu and selection images before a bout; updateLoading rebuilds them the next time
	 * loading runs.
	 */
	public void unloadImages()
	{
		charRanges=null;
		if(images!=null)
		{
			for(int i = 0; i < images.length; i++)
				images[i] = null;
			images = null;
		}
		if(spriteImages!=null)
		{
			for(int i=0;i<spriteImages.length;i++)
				spriteImages[i]=null;
			spriteImages=null;
		}
		if(sprites!=null)
		{
			for(int i = 0; i < sprites.length; i++)
			{
				if(sprites[i]!=null)
					sprites[i].clearImage();
				sprites[i] = null;
			}
			sprites = null;
		}
		if(sprite!=null)
			sprite=null;
		if(bannerImage!=null)
			bannerImage=null;
		
		if(overlaySprite!=null)
			overlaySprite.clearImage();
		overlaySprite=null;
	}
	/**
	 * Wraps the loaded sheet in a strip cut into FIGHTER_FRAME_WIDTHS[i] pixel frames; a fighter
	 * already loaded is left untouched.
	 */
	private void loadSprite(int i)
	{
		if(spriteImages[i]==null)
		{
			spriteImages[i]=assets.loadImage(GameData.FIGHTER_NAMES[i]);
			sprites[i]=null;
			sprites[i]=new ImageStrip(spriteImages[i],GameData.FIGHTER_FRAME_WIDTHS[i]);
		}
	}
	/**
	 * Saved state is read only if record 1 exists; otherwise the field defaults stay.
	 */
	public void loadRecords()
	{
		store=new RecordStorage("Boxing");
		if(store.readBytes(1) != null)
			readRecords();
	}
	/**
	 * Record 1 is a 60-byte block: difficulty at 3 and 44, firstPick 40, opponentStep 41, round
	 * 42, progress 43, sequence length 45, the sequence from 46, scoreSlot 56 and lastSlot 57.
	 * Records 2 to 4 hold names, scores and playerName as text.
	 */
	public void saveRecords()
	{
		byte data [] = new byte[60];
		data[3] = difficulty;
		data[40] = firstPick;
		data[41] = opponentStep;
		data[42] = round;
		data[43] = progress;
		data[44] = difficulty;

		if (fightSequence!=null) 
		{
			data[45]=(byte) fightSequence.length;
			byte b=(byte) fightSequence.length;
			// Sequence bytes occupy 46 to 45+length; a length of 10 ends at 55, just below
			// scoreSlot.
			for(byte i=46;i<=b+45;i++)
			{
				data[i]=fightSequence[i-46];
			}
		}
		data[56]=scoreSlot;
		data[57]=lastSlot;
		store.write(1, data);
		scoreNamesText="";
		scoreText="";
		// scores are stored as comma separated lists
		for(byte i=0;i<8;i++)
		{
			// Each entry is followed by a comma, so eight entries give eight commas for
			// readRecords to split on.
			scoreNamesText=scoreNamesText+highScoreNames[i];
			scoreText=scoreText+Integer.toString(highScores[i]);
			scoreNamesText=scoreNamesText+",";
			scoreText=scoreText+",";
		}
		store.write(2,new String(scoreNamesText).getBytes());
		store.write(3, new String(scoreText).getBytes());
		store.write(4, new String(playerName).getBytes());
		
		data = null;
	}
	/**
	 * Mirrors saveRecords' layout; difficulty is read twice and the byte at 44 wins. The score
	 * tables are reset before parsing, so an empty saved list leaves ??? and 0 in every slot.
	 */
	public void readRecords()
	{
		
		byte [] val = store.readBytes(1);
		if( val != null )
		{
			difficulty = val[3];
			firstPick = val[40];
			opponentStep = val[41];
			round = val [42];
			progress = val[43];
			difficulty = val[44];
			if(val[45]>0)
			{
				fightSequence=new byte[val[45]];
				byte b=(byte) val[45];
				for(byte i=46;i<=45+b;i++)
				{
					fightSequence[i-46]=val[i];
				}
			}
			scoreSlot=val[56];
			lastSlot=val[57];
		}
		
		val=null;
		if(store.readString(2)!=null)
			scoreNamesText=store.readString(2);
		
		if(store.readString(3)!=null)
			scoreText=store.readString(3);
		if(store.readString(4)!=null)
			playerName=store.readString(4);
		
		highScoreNames=null;
		highScores=null;
		highScores=new int[]{0,0,0,0,0,0,0,0};
		highScoreNames=new String[]{"???","???","???","???","???","???","???","???"};
		if(scoreNamesText.length()>0 && scoreText.length()>0)
		{
			for(byte i=0;i<8;i++)
			{
				// Each pass cuts one comma-terminated entry off the front of both strings,
				// consuming scoreNamesText and scoreText.
				int index=scoreNamesText.indexOf(",");
				
				highScoreNames[i]=scoreNamesText.substring(0, index);
				scoreNamesText=scoreNamesText.substring(index+1);

				index=scoreText.indexOf(",");
				highScores[i]=Integer.parseInt(scoreText.substring(0, index));
				scoreText=scoreText.substring(index+1);
			}
		}

	}
	/**
	 * Setup for the menu -4: clears the selection and restarts the bob from frame 0.
	 */
	private void resetSelection()
	{
		tick=0;
		punchTimer=0;
		exitChoice=0;
		frameCount=0;
		cursor=0;
		
	}
	/**
	 * On the menu's second frame, outside a fight and once loadReady is set, the title image is
	 * dropped.
	 */
	private void updateRoundStart()
	{
		tick++;
		if(tick==2&&(!inFight)&&loadReady)
		{
			loadReady=false;
			titleImage=null;
		}
	}
	private void paintBackground(Graphics g)
	{
		drawBands(g,GameData.COLOR_PALETTE_A);
		// The backdrop is drawn only on the main menu, not the submenus.
		if(images[0] != null && menuType == 0)
		{
			g.drawImage(images[0],centerX,(screenHeight-1),Graphics.HCENTER|Graphics.BOTTOM);
		}
	}
	/**
	 * Lists labels 20 px apart, starting a quarter of the height down for submenus outside a fight
	 * and a sixth otherwise, with the cursor item red and bobbing. The trailing block steps
	 * wipeStep: positive counts down to 0, 0 jumps to -11, and negative counts up to 0, which
	 * parks it at -22.
	 */
	private void paintMenu(Graphics g)
	{
		String [] items = GameData.MAIN_MENU_LABELS;
		int lineHeight = 20;
		int awayFlag=5;
		if(inFight)
		{
			if(fight!=null)
				fight.drawBackground(g);
		}
		else paintBackground(g);
		switch(menuType) 
		{
		case 0:
			if(inFight)
				items = GameData.PAUSE_MENU_LABELS;
			else
				items = GameData.MAIN_MENU_LABELS;
			break;
		case 3:
			items = GameData.CAREER_MENU_LABELS;
			break;
		case 5: 
			items = GameData.CONTINUE_MENU_LABELS; break;
		default:
			break;
		}
		int y;
		if(menuType != 0 && !inFight)
			y = centerY/2;
		else
			y = screenHeight/6;
		for(int i = 0; i < items.length;i++)
		{
			int d;
			if(i == cursor)
			{
				int k=frameCount/2;
				k%=8;
				d=GameData.SINE_TABLE[k];
				g.setColor(0xff0000);
			}
			else 
			{
				d = 0;
				g.setColor(0xffffff);
			}
			drawText(g, items[i], centerX, y+lineHeight*i+d, 17, false, false);
		}
		drawSoftkey(g, "Select", 1);
		if(inFight || menuType != 0)
		{
			drawSoftkey(g, "Back", 2);
		}
		if(wipeStep >= -11)
		{
			g.setClip(0,0,screenWidth,screenHeight);
			if(wipeStep > 0)
			{
				wipeStep--;
			}
			else if(wipeStep==0)
			{
				wipeStep=-11;
			}
			else
			{
				wipeStep++;
				if(wipeStep==0)
					wipeStep=-22;
			}
		}		
	}
	/**
	 * Searches the label table for item; the text, with an optional dark box sized at 6 px per
	 * character, is drawn only when the search runs past the end of MENU_ITEM_NAMES. Returns the
	 * drawn width, otherwise 0.
	 */
	public int drawChoice(Graphics g, String item, int tx, int ty, int align, int spaceH, boolean background)
	{
		int i=0,tw=0;
		if(inFight)
		{
			for(i=0;i < GameData.MENU_ACTION_KEYS.length;i++)
				if(GameData.MENU_ACTION_KEYS[i].compareTo(item)==0)
					break;
		}
		else
			for(i=0;i < GameData.MENU_ITEM_NAMES.length;i++)
				if(GameData.MENU_ITEM_NAMES[i].compareTo(item) == 0)
				{
					break;
				}
		g.setClip(0, 0, screenWidth, screenHeight);
		if(i >= GameData.MENU_ITEM_NAMES.length)
		{
			if(background)
			{
				g.setColor(0x112692);
				g.fillRect(tx-((item.length()/2)*6)-6,ty,(item.length()*6)+8,16);
				g.setColor(0xff0000);
			}
			tw=drawText(g, item, tx, ty, align, background, false);			
		}
		return tw;
	}
	
	/**
	 * Numbers 1 to 5 are drawn in red and return a 12 px advance; other values draw nothing and
	 * return 1.
	 */
	public int drawRoundNumber(Graphics g,int i,int tx,int ty,int align,int len)
	{
		if(i>=1&&i<6)
		{
			int x=g.getClipX();
			int y=g.getClipY();
			int w=g.getClipWidth();
			int h=g.getClipHeight();
			int nx=tx;
			int ny=ty;
			g.setColor(0xff0000);
			g.drawString(""+i,nx,ny,0);
			g.setClip(x,y,w,h);
			return 12;
		}
		return 1;
	}
	/**
	 * Once a pick is confirmed punchTimer grows by 3 per frame, and past half the punch image
	 * width the cursor is committed to pickedFighters[pickCount]. Mode 0 moves to the opponent
	 * preview 7; mode 2 needs two different picks before choosing opponents and starting the
	 * fight.
	 */
	private void updatePunch()
	{
		tick++;
		if(punchTimer > 0)
		{
			punchTimer+=3;
		}
		if(punchTimer>images[2].getWidth()/2)
		{
			punchTimer=0;
			pickedFighters[pickCount]=cursor;
			switch(mode)
			{
			
			case 0:
				firstPick= cursor;
				nextScreen=7;
				break;
			case 2:
				if(pickCount==0)
				{
					pickCount++;
					break;
				}
				if(cursor != pickedFighters[0])
				{
					pickCount++;
					if(pickCount >= pickedFighters.length)
					{
						pickOpponents();
						nextScreen = -5;
						// Keeps punchTimer above zero so this frame's paint still shows the punch
						// while the fight screen is pending.
						punchTimer=(images[2].getWidth()/2)+2;
					}
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Draws the cursor arrows on screen 6, the fighter strip advanced every third tick and the
	 * punch overlays, then a box with the fighter's name, banner frame and paginated description.
	 */
	private void paintFight(Graphics g)
	{
		int boxX, boxY, boxW, boxH;
		int margin=5;
		int offsetPixel=2;
		g.setClip(0,0,screenWidth,screenHeight);
		g.setColor(0x76f7e2);
		g.fillRect(0,0,screenWidth,screenHeight);
		g.setColor(0);
		if(screen==6)
		{
			// margin*(tick/2%2) shifts the arrows between 10 and 15 px from the edges every two
			// frames.
			drawFighterIcon(g,margin*2+margin*(tick/2%2),centerY-35,2);
			drawFighterIcon(g,screenWidth-margin*2-11-margin*(tick/2%2),centerY-35,3);
			drawText(g,"Select Fighter", centerX,margin,17,false,false);
			drawSoftkey(g, "Select", 1);
			drawSoftkey(g, "Back", 2);
		}
		else
		{
			drawText(g,"Waiting Rival", centerX,margin,17,false,false);
		}
		int fighter = cursor;
		// In the career preview, fighter steps through fightSequence while moveIndex counts up,
		// then settles on the opponent at opponentStep. Once opponentStep is past the level, the
		// level's last index is shown.
		switch(mode)
		{
		case 0:
			if(screen==6)
			{
				fighter = cursor;
			}
			else if(opponentStep >= GameData.LEVEL_OPPONENTS[round].length-1)
			{
				fighter=GameData.LEVEL_OPPONENTS[round].length-1;
			}
			else if(moveIndex > GameData.LEVEL_OPPONENTS[round].length-2)
			{
				fighter = fightSequence[opponentStep];
			}
			else fighter=fightSequence[moveIndex];
			break;
		case 2:fighter = cursor;break;
		default:break;
		}
		// The sprite is drawn only for an index inside sprites whose strip is loaded.
		if(fighter>-1&&fighter<sprites.length&&sprites[ fighter ]!=null )
		{
			if(tick % 3 == 0)
				sprites[ fighter ].nextFrame();
			sprites[ fighter ].draw(g,centerX,20, 17);
		}
		if(fighter==pickedFighters[0]&& (pickCount>0) &&mode == 2 )
		{
			drawClippedImage(g, images[2], 0, 37, centerX - 18,screenHeight - 100 - 38);
		}
		if(screen!=6&&mode==0)
		{
			if ((moveIndex < opponentStep)&&(opponentStep < GameData.LEVEL_OPPONENTS[round].length-1)) 
			{
				drawClippedImage(g, images[2], 1, 37, centerX - 18,screenHeight - 100 - 38);
			}
		}
		// The punch image is revealed left to right up to punchTimer px, capped at its 37 px
		// width.
		if(punchTimer > 0)
		{
			int w = punchTimer;
			if(w > 37)
				w = 37;
			g.setClip(centerX - 18,screenHeight - 100 - 38, w ,38);
			g.drawImage(images[2],centerX - 18,screenHeight - 100 - 38, 0);
		}
		boxX = 6;
		boxY = screenHeight - 80;
		boxW = screenWidth-12;
		boxH = 54;
		int offset=20;
		drawBox(g,boxX,boxY-offset,boxW,boxH+offset);	
		int tx = 3;
		int ty = 4;
		int bty = boxH+8;
		int nameWidth=0;
		String name=GameData.FIGHTER_DISPLAY_NAMES[fighter];
		nameWidth+=drawText(g,name,boxX+tx,boxY+ty-offsetPixel-offset,0,false, false);
		nameWidth+=12;
		if(overlaySprite!=null)
			overlaySprite.drawFrame(fighter,g,boxX+tx+nameWidth+10,boxY+ty-offsetPixel-offset,0);
		pageIndex=0;
		paginator.setSize(boxW-5,boxY+ty+bty+15);
		// Select shows ITEM_DESCRIPTIONS; the preview shows the level's STAT_DESCRIPTIONS for that
		// fighter.
		if(screen==6)
			paginator.paginate(GameData.ITEM_DESCRIPTIONS[fighter]);
		else paginator.paginate(GameData.STAT_DESCRIPTIONS[round][fighter]);
		paginator.relayout(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));
		paginator.drawPage(g,boxX+tx,boxY+15-offset,0xffffff,0);
	}
	/**
	 * Right and left wrap cursor in a range set by mode and difficulty: mode 0 widens from 0..3 to
	 * 0..6 as difficulty goes 0, 1, 2 and above; mode 2 uses 0..5 below difficulty 2, else 0..6.
	 * Code 3 returns to the career menu.
	 */
	private void handleFightKey(int key)
	{		
		if(punchTimer > 0)
			return;

		switch(key)
		{
			case 6:
			case 16:
				cursor++;
				switch(mode)
				{
					case 0:
						if (difficulty == 0)
						{
							if(cursor  >3)
								cursor=0;
						}
						else if (difficulty == 1)
						{
							if(cursor  >4)
								cursor=0;
						}
						else if(difficulty == 2)
						{
							if(cursor  >5)
								cursor=0;
						}
						else {
							if(cursor  >6)
								cursor=0;
						}
						break;
					case 2:
						if(difficulty<2)
						{
							if(cursor  >5)
								cursor=0;
						}
						else {
							if(cursor  >6)
								cursor=0;
						}
						break;
					default:
						break;
				}

				break;
			case 3:
				
				switch(mode)
				{
					case 0:
						menuType=3;
						cursor=0;
						break;
					case 1:
					case 2:
					case 3:
						menuType=3;
						cursor=2;
						break;
					default:
						break;
				}
				nextScreen=-4;
				break;
			case 5:
			case 7:
			case 15:
				
				// Confirming in mode 0 starts a fresh career: level 0, the chosen fighter as
				// firstPick and a shuffled order of four opponents.
				if (mode==0) 
				{
					round=0;
					moveIndex=0;
					opponentStep=0;
					pickedFighters[0]=cursor;
					firstPick=pickedFighters[0];
					fightSequence=new byte[GameData.LEVEL_OPPONENTS[round].length-1];
					fightSequence[0]= firstPick;
					fightSequence=null;
					fightSequence=new byte[round+4];
					int [] a=shuffle(round+4);
					for(int i = 0; i < round + 4; i++)
					{
						fightSequence[i]=(byte)a[i];  
					}
				}
				else {
					// In team mode the second pick may not repeat the first.
					if(mode==2 && pickCount>0 && cursor==pickedFighters[0])
						break;
				}
				// Starts the punch reveal that updatePunch grows until the pick commits.
				punchTimer=1;
				break;
			case 4:
			case 14:
				cursor--;

				if(cursor<0)
				{
					switch(mode)
					{
					case 0:
						if (difficulty == 0)
						{
							cursor=3;
						}
						else if (difficulty == 1)
						{
							cursor=4;
						}
						else if(difficulty == 2)
						{
							cursor=5;
						}
						else cursor=6;
						break;
					case 2:
						if(difficulty<2)
							cursor=5;
						else cursor=6;
						break;
					default:
						break;
					}
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Team mode loads fighters 4 to 6 outright; a career not continued through gameType 3 or 4
	 * loads one more per progress level, so progress 2 gives 4 and 5. The banner strip, cut into
	 * 13 px frames, is loaded once.
	 */
	private void loadFighters() 
	{
		if(mode==2)
		{
			punchTimer=0;
			pickCount=0;
			spriteImages[4]=null;
			spriteImages[4]=assets.loadImage(GameData.FIGHTER_NAMES[4]);
			spriteImages[5]=null;
			spriteImages[5]=assets.loadImage(GameData.FIGHTER_NAMES[5]);
			spriteImages[6]=null;
			spriteImages[6]=assets.loadImage(GameData.FIGHTER_NAMES[6]);
			sprites[4]=null;
			sprites[4]=new ImageStrip(spriteImages[4],GameData.FIGHTER_FRAME_WIDTHS[4]);
			sprites[5]=null;
			sprites[5]=new ImageStrip(spriteImages[5],GameData.FIGHTER_FRAME_WIDTHS[5]);
			sprites[6]=null;
			sprites[6]=new ImageStrip(spriteImages[6],GameData.FIGHTER_FRAME_WIDTHS[6]);
		}
		else if(mode==0&&gameType!=3&&gameType!=4)
		{
			// extra fighters are unlocked by career progress
			if(progress==0)
			{
				spriteImages[4]=null;
				spriteImages[5]=null;
				spriteImages[6]=null;
			}
			else if(progress==1)
			{
				spriteImages[4]=null;
				spriteImages[4]=assets.loadImage(GameData.FIGHTER_NAMES[4]);
				spriteImages[5]=null;
				spriteImages[6]=null;
			}
			else if(progress==2)
			{
				spriteImages[4]=null;
				spriteImages[4]=assets.loadImage(GameData.FIGHTER_NAMES[4]);
				spriteImages[5]=null;
				spriteImages[5]=assets.loadImage(GameData.FIGHTER_NAMES[5]);
				spriteImages[6]=null;
			}
			else if(progress==3)
			{
				spriteImages[4]=null;
				spriteImages[4]=assets.loadImage(GameData.FIGHTER_NAMES[4]);
				spriteImages[5]=null;
				spriteImages[5]=assets.loadImage(GameData.FIGHTER_NAMES[5]);
				spriteImages[6]=null;
				spriteImages[6]=assets.loadImage(GameData.FIGHTER_NAMES[6]);
			}
		}
		if(bannerImage==null)
		{
			bannerImage = assets.loadImage(GameData.MENU_ICON_NAMES[1]);
			if(overlaySprite == null)
				overlaySprite = new ImageStrip(bannerImage,13);
		}
	}
	private void resetRound()
	{
		tick=0;
		punchTimer=0;
		
		moveIndex=0;
		cursor=0;
	}
	
	/**
	 * Every 11 frames (tick above 10, then reset) moveIndex steps on, cycling the shown fighter.
	 * Past the level's length-2, punchTimer runs from 1 to 37 and the fight starts against
	 * fightSequence[opponentStep]; if opponentStep is past the list first, the level's table entry
	 * at opponentStep is used.
	 */
	private void updateTimedMove() {
		tick++;
		if(tick>10)
		{
			if(moveIndex>GameData.LEVEL_OPPONENTS[round].length-2) 
			{
				if(punchTimer<1)
				{
					punchTimer=1;
				}
				else
				{
					punchTimer+=3;
					if(punchTimer>=37)
					{
						nextScreen=-5;
						opponentFighters[0]=fightSequence[opponentStep];
					}
				}
			}
			else if(opponentStep >= GameData.LEVEL_OPPONENTS[round].length-1)
			{
				punchTimer+=3;
				if(punchTimer>=37) 
				{
					opponentFighters[0]=GameData.LEVEL_OPPONENTS[round][opponentStep];
					nextScreen=-5;
				}
			}
			else
			{
				moveIndex++;
				tick=0;
			}
		}
	}
	/**
	 * With two different picks, opponent 0 is pickedFighters[1] and opponent 1 is redrawn from 0
	 * to 5 until it matches neither pick; otherwise two distinct random fighters are drawn.
	 */
	public void pickOpponents() {
		if(pickedFighters[0]!=pickedFighters[1])
		{
			opponentFighters[0]=pickedFighters[1];
			opponentFighters[1]=(byte)randomInt(6);
			while(opponentFighters[1]==pickedFighters[0] || opponentFighters[1]==pickedFighters[1])
			{
				opponentFighters[1]=(byte)randomInt(6);
			}
			return;
		}
		opponentFighters[0]=(byte) randomInt(6);
		opponentFighters[1]=(byte) randomInt(6);
		while(opponentFighters[0]==opponentFighters[1] )
		{
			opponentFighters[1]=(byte) randomInt(6);
		}
	}
	/**
	 * Draws a filled panel with a 3 px border in one colour and a 3 px outer frame in a darker
	 * one, inset 4 px across and 5 px down; the colour is left white for the text drawn next.
	 */
	public void drawBox(Graphics g,int x, int y,int w,int h)
	{
		int d=4;
		int offsetBox=5;

		int offset=3;
		int tx = x + d;
		int ty = y + offsetBox;
		int tw = w - (d*2);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xa997);
		g.fillRect(tx,ty,tw,h);
		g.fillRect(tx, ty-offset, tw, offset);
		g.fillRect(tx-offset, ty-offset, offset, h+(offset*2));
		g.fillRect(tx+tw, ty-offset, offset, h+(offset*2));
		g.fillRect(tx, ty+h, tw, offset);
		// outer frame
		g.setColor(0x607a);
		g.fillRect(tx-offset, ty-offset-offset, tw+(offset*2), offset);
		g.fillRect(tx-offset-offset, ty-offset-offset, offset, h+(offset*4));
		g.fillRect(tx+tw+offset, ty-offset-offset, offset, h+(offset*4));
		g.fillRect(tx-offset, ty+h+offset, tw+(offset*2), offset);
		g.setColor(0xffffff);
	}
	
	
	/**
	 * Keys are ignored while a wipe runs (wipeStep -11 or above); n is the last index of the
	 * current label set, used to wrap the cursor.
	 */
	private void handleMenuKey(int k)
	{
		if(wipeStep >= -11)
			return;
		int n=1;
		switch(menuType)
		{
		case 0:
			n=(inFight ? GameData.PAUSE_MENU_LABELS.length : (sideOffset == 0 ? GameData.MAIN_MENU_LABELS.length : GameData.MAIN_MENU_LABELS.length))-1;
			break;
		case 3: n=GameData.CAREER_MENU_LABELS.length-1;break;
		case 5: n=GameData.CONTINUE_MENU_LABELS.length-1;break;
		default: break;
		}
		switch(k)
		{
		case 2:
		case 12:
			if(cursor>0)
				cursor--;
			else cursor=(byte)n;
			break;
		case 3:
			switch(menuType)
			{
			case 0:
				if(inFight)
				{
					nextScreen=-5;
				}
				break;
			case 3:
				menuType=0;
				// Back from the career menu puts cursor on 1 - sideOffset = 0, the career entry.
				cursor=(byte) (1-sideOffset);
				break;
			case 4:
				menuType=3;
				cursor=mode;
				break;
			case 5:
				menuType=3;
				cursor=mode;
				break;
			default:
				break;
			}
			break;
		case 5:
		case 7:
		case 15:
			if(menuType==0)
			{
				if(inFight)
				{
					switch(cursor)
					{
					case 0:
						nextScreen=-5;
						break;
					case 1:
						lastScreen=screen;
						nextScreen = 2;
						break;
					case 2:
						lastScreen=screen;
						nextScreen = -6;
						exitChoice = 0;
						break;
					case 3:
						lastScreen=screen;
						nextScreen = -6;
						exitChoice = 1;
						break;
					default:
						break;
					}
					break;
				}
				// With sideOffset 1, cursor 0 opens the career menu, 1 the high scores, 2 help, 3
				// about and 4 the exit prompt.
				switch(cursor+sideOffset)
				{
				case 0:
					cursor=4;
					break;
				case 1:
					menuType=3;
					cursor=0;
					break;
				case 2:
					nextScreen = 4;
					break;
				case 3:
					lastScreen=screen;
					nextScreen = 2;
					break;
				case 4:
					lastScreen=screen;
					nextScreen = 1;
					break;
				case 5:
					lastScreen=screen;
					exitChoice = 1;
					nextScreen = -6;
					break;
				default:
					break;
				}
				break;
			}
			if(menuType==3)
			{
				// The career item index becomes mode, and cursor keeps it for handleInfoKey.
				mode = cursor;
				nextScreen=9;
				break;
			}
			// Item 0 resumes a saved career against its next opponent, or with nothing saved
			// clears state and returns to the career menu; any other item clears the saved career
			// and opens name entry.
			if(menuType == 5)
			{
				if(cursor==0)
				{
					if(fightSequence!=null)
					{
						pickedFighters[0]=firstPick;
						if(opponentStep>(GameData.LEVEL_OPPONENTS[round].length-2))
						{
							opponentFighters[0]=(byte) (GameData.LEVEL_OPPONENTS[round].length-1);
						}
						else opponentFighters[0]=fightSequence[opponentStep];
						nextScreen=-5;
						break;
					}
					opponentStep=0;
					fightSequence = null;
					saveRecords();
					cursor=0;
					menuType=3;
					nextScreen=-4;
					break;
				}
				opponentStep=0;
				fightSequence = null;
				saveRecords();
				cursor=0;
				nextScreen=-11;
			}
			break;
		case 8:
		case 18:
			if(cursor < n)
				cursor++;
			else cursor=0;
			break;
		default:
			break;
		}
	}

	/**
	 * Page keys wrap: (p + count - 1) % count steps back, so with 3 pages page 0 goes to 2.
	 * Selection reads cursor, still equal to mode: 0 career, 1 and 3 a random pairing straight
	 * into the fight, 2 team fighter select.
	 */
	private void handleInfoKey(int key)
	{
		switch(key)
		{
			case 3:
				nextScreen=-4;
				break;
			case 4:
			case 14:
				pageIndex = (byte)((pageIndex + (paginator.getPageCount()-1))%paginator.getPageCount());
				break;
			case 5:
			case 7:
			case 15:
				switch(cursor)		
				{
					case 0:
						if(fightSequence!=null)
						{ 
							cursor = 0;
							menuType = 5;
							nextScreen=-4;
						}
						else nextScreen=-11;
						break;
					case 1:
						pickedFighters[0]=(byte) randomInt(6);
						opponentFighters[0]=(byte) randomInt(6);
						while(opponentFighters[0]==pickedFighters[0])
							opponentFighters[0]=(byte) randomInt(6);
						
						nextScreen=-5;
						break;
					case 2:
						pickCount=0;
						nextScreen=6;
						menuType=0;
						cursor=0;
						break;
					case 3:
						pickedFighters[0]=(byte) randomInt(6);
						opponentFighters[0]=(byte) randomInt(6);
						while(opponentFighters[0]==pickedFighters[0])
							opponentFighters[0]=(byte) randomInt(6);
						nextScreen=-5;
						break;
					default:
						break;
				}
				break;
			case 6:
			case 16:
				pageIndex = (byte)((pageIndex + 1)%paginator.getPageCount());
				break;
			default:
				break;
		}
	}


	
	private void showModeInfo()
	{
		pageIndex = 0;
		paginator.setSize(screenWidth-30,screenHeight-54-10);
		paginator.paginate(GameData.MODE_DESCRIPTIONS[mode]);
	}
	private void paintInfo(Graphics g)
	{
		int d=10;
		int h=screenHeight-50;
		drawBox(g, d, 15, screenWidth-(d*2), h);
		int offsetTextY=10;
		int boxY=15;
		int py = boxY + offsetTextY;
		paginator.drawPage(g, d+5, py, 0xffffff,pageIndex);
		if(paginator.getPageCount() > 1)
		{
			drawFighterIcon(g, centerX-10-11, screenHeight-40, 2);
			drawFighterIcon(g, centerX+10, screenHeight-40, 3);
			g.drawString((pageIndex+1)+"/"+paginator.getPageCount(), centerX, screenHeight-40, 17);
		}
		drawSoftkey(g, "Select", 1);
		drawSoftkey(g, "Back", 2);
	}
	/**
	 * The MIDlet-Version application property replaces the -ver- placeholder before the text is
	 * paginated.
	 */
	private void showAbout()
	{
		pageIndex = 0;
		paginator.setSize(screenWidth-20,screenHeight-46);
		MIDlet m=MidMain.instance;
		String v=m.getAppProperty("MIDlet-Version");
		String text1="ABOUT/nVersion: -ver-/nInformation and Support/nExample Games/nCo.,Ltd/nCopyright/n 2007 EXAMPLE GAMES/n";
		// replace the -ver- placeholder with the MIDlet version
		int len1=text1.indexOf("-ver-");
		String text2=text1.substring(0,len1);
		String text3=text1.substring(len1+"-ver-".length());
		text1=text2+v+text3;
		paginator.paginate(text1);
	}
	/**
	 * tick advances in paint because the about screen has no update case.
	 */
	private void paintAbout(Graphics g)
	{
		drawBands(g,GameData.COLOR_PALETTE_A);
		tick++;
		if(tick>60000)
		{
			tick=0;
		}
		int y=10;
		int x=10;
		int h=screenHeight-54;
		int w=screenWidth-18;		
		drawBox(g, x, y, w, h+y);
		paginator.paintPage(g, x, y+4, 0xffffff, pageIndex);
		drawSoftkey(g, "Back", 2);
	}
	private void showHowToPlay() 
	{
		pageIndex = 0;
		paginator.setSize(screenWidth-11,screenHeight-58);
		paginator.paginate("-|-How To Play/n/n2/up: use items/n4/left: dodge left/n5/ok key: punch/n6/right: dodge right/n8/down: Block/n0: hard punch/n/p-|-Game Mode/n/nCareer Mode:/nPlayer choose one role./nAfter player knocked down all opponents,will win golden belt [different fighter has different property attribute]./pQuick Play:/nPlayer choose one role.After player knocked down each opponent,will be asked if go on game or quit to be back to previous menu./n/pTeam Battle:/nPlayer choose two roles as a team to defeat opponent team./n/pRock, Paper, Scissors:/nPlayer will be given one role by random to fight against opponent in a finger-guessing game./nThe winner of RPS [Rock, Paper, Scissors] game gets right to punch opponent./n");
	}
	private void paintHelp(Graphics g)
	{
		drawBands(g,GameData.COLOR_PALETTE_A);
		tick++;
		if(tick>60000)
		{
			tick=0;
		}
		if(inFight&&fight!=null)
			fight.drawBackground(g);
		int offsetHelpY=10;
		int offsetHelpX=5;
		int py = screenHeight - 58 + offsetHelpY;
		int w = screenWidth - offsetHelpX*2;
		drawBox(g, offsetHelpX, 20, w, py);
		paginator.drawPage(g, offsetHelpX + 4, 25, 0xffffff,pageIndex);
		if(paginator.getPageCount() > 1)
		{
			drawFighterIcon(g, centerX-10-11, screenHeight-35, 2);
			drawFighterIcon(g, centerX+10, screenHeight-35, 3);
			g.drawString((pageIndex+1)+"/"+paginator.getPageCount(), centerX, screenHeight-35, 17);
		}
		drawSoftkey(g, "Back", 2);
	}

	private void handleAboutKey(int key)
	{
		switch(key)
		{
			case 3:
				nextScreen=-4;
				break;
			case 4:
			case 14:
				pageIndex = (byte)((pageIndex + (paginator.getPageCount()-1))%paginator.getPageCount());
				break;
			case 6:
			case 16:
				pageIndex = (byte)((pageIndex + 1)%paginator.getPageCount());
				break;
			default:
				break;
		}
	}
	private void handleHowToKey(int key)
	{
		switch(key)
		{
			case 3:
				nextScreen=-4;
				break;
			case 4:
			case 14:
				pageIndex = (byte)((pageIndex + (paginator.getPageCount()-1))%paginator.getPageCount());
				break;
			case 6:
			case 16:
				pageIndex = (byte)((pageIndex + 1)%paginator.getPageCount());
				break;
			default:
				break;
		}
	}
	
	/**
	 * Setup for the fight -5. Re-entering while inFight, as when resuming from the pause menu,
	 * keeps the bout; otherwise menu images are freed except in the gameType 3 and 4 chain, and
	 * FightScreen is created or rewound by setting lastState -1 and state 53.
	 */
	private void enterFight()
	{
		cursor=0;
		menuType=0;
		if(inFight)
			return;
		if((gameType!=3)&&(gameType!=4))
		{
			unloadImages();
		}
		inFight=true;
		if(fight==null)
			fight=new FightScreen(this);
		else 
		{
			fight.lastState=-1;
			fight.state=53;
		}
		
	}
	private void showExitPrompt()
	{
		String prompt="Exit Game?";
		if(exitChoice==0)
			prompt="Return to main menu?";
		else if(exitChoice==1)
		{
			prompt="Exit Game?";
		}
		paginator.paginate(prompt);
		// cursor 1 preselects No.
		cursor=1;
	}
	/**
	 * Up and down toggle between Yes (0) and No (1). Yes in a fight with exitChoice 0 leaves the
	 * fight and reloads via -3 with gameType 0, which lands on the main menu; other Yes cases save
	 * and show thanks -7. No returns to lastScreen.
	 */
	private void handleOptionKey(int i) {
		switch (i)
		{
			case 2:
			case 8:
			case 12:
			case 18:
				cursor++;
				if(cursor > 1)
					cursor=0;
				break;
			case 5:
			case 7:
			case 15:
				if(cursor==0) 
				{
					if(inFight) 
					{
						if(exitChoice == 0)
						{
							inFight=false;
							gameType=0;
							nextScreen=-3;
						}
						else if(exitChoice == 1)
						{
							gameType=0;
							saveRecords();
							nextScreen=-7;
						}
					}
					else 
					{
						saveRecords();
						nextScreen=-7;
					}
				}
				else  nextScreen=lastScreen;
				break;
			default:
				break;
		}
	}
	private void showThanks()
	{
		tick=0;
		paginator.setSize(screenWidth-32,screenHeight-32);
		paginator.paginate("Thank you.");
		paginator.relayout(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));
	}
	private void quitGame()
	{
		// Runs once the thanks screen has been shown; paint draws nothing for it afterwards.
		releaseResources();
		stopLoop();
		MidMain.instance.destroyApp(false);
	}
	/**
	 * Rows are 15 px apart from 35 px down, with rank, name and score columns.
	 */
	private void paintHighScoreTable(Graphics g)
	{
		
		drawBands(g, GameData.COLOR_PALETTE_A);

		int d=12;
		int y1=5;
		int h=screenHeight-30;
		
		drawBox(g, d, y1, screenWidth-(d*2), h);
		int n=2;
		int dx=10;
		int sentry=15;
		g.setClip(0,0,screenWidth,screenHeight);

		g.setColor(0xffffff);
		drawText(g,"High Score",centerX,y1+n,17,false,false);
		
		for(int i=0;i < highScores.length;i++)
		{
			drawText(g,(i+1)+"",dx+14,30+i*15+y1,65,false,false);
			drawText(g,highScoreNames[i], dx+18+30,30+i*15+y1,65,false,false);
			drawText(g, highScores[i]+"", screenWidth-20-sentry,30+i*15+y1,65,false,false);
		}
		drawSoftkey(g, "Back", 2);
	}
	private void handleHighScoreKey(int key)
	{
		switch(key)
		{
		case 3:
			nextScreen=-4;
			break;
		default:
			break;
		}
	}
	/**
	 * Picks the first slot whose score is below mScore, so a tie does not qualify, and keeps the
	 * previous slot in lastSlot.
	 */
	public void recordScore(int mScore)
	{
		int slot=-1;
		
		lastSlot=scoreSlot;
		for(int i=0;i<highScores.length;i++)
		{
			if(highScores[i]<mScore)
			{
				slot=i;
				scoreSlot=(byte) slot;
				break;
			}
		}
		
		if(slot>=0)
		{
			// A new career (level 1's first bout: round 0, opponentStep 0, gameType 0) replaces the
			// lowest entry and sorts it into place. Otherwise the entry at lastSlot, the slot found
			// by the previous call, is overwritten.
			if(opponentStep==0&&gameType==0&&round==0)
			{
				highScores[7]=mScore;
				highScoreNames[7]=playerName;
				sortScores(highScores,highScoreNames,8);
				
			}
			else
			{
				highScores[lastSlot]=mScore;
				highScoreNames[lastSlot]=playerName;
				sortScores(highScores,highScoreNames,8);
			}
		}
	}
	/**
	 * Insertion sort from high to low; the strict comparison never swaps equal scores, so earlier
	 * entries stay above later ties.
	 */
	void sortScores(int []values,String []names,int n)
	{
		for(int i=1; i<n; i++)
			for(int j=i; j>0 && values[j]>values[j-1]; j--)
				swapScores(values, names, j, j-1);
	}
	void swapScores(int []values,String []names,int j1,int j2)
	{
		int value=values[j1];
		String name=names[j1];
		values[j1]=values[j2];
		names[j1]=names[j2];
		values[j2]=value;
		names[j2]=name;
		
	}
	
	/**
	 * The remainder's magnitude is below range, so Math.abs yields 0 to range-1; 0 comes back for
	 * range 0 or before initIntro creates random.
	 */
	static int randomInt(int range)
	{
		if(range == 0 || random == null) return 0;
		return Math.abs(random.nextInt() % range);
	}
	
	/**
	 * Draws a 14 px frame of the softkey strip in a bottom corner: right when KeyMap.invertFlag(i)
	 * is 1, anchored RIGHT|BOTTOM (40), else left with LEFT|BOTTOM (36). text only selects the
	 * frame, with Menu shifting the strip 28 px left; it is never drawn.
	 */
	public void drawSoftkey(Graphics g,String text , int i) 
	{
		int minx=2;
		int dx1,dx2;
		int softkeyWidth=14;
		int y=screenHeight-minx;
		int softkeyHeight=softkeyImages[0].getHeight();
		if(KeyMap.invertFlag(i)==1)
		{
			dx1=40;
			dx2=screenWidth-minx;
			g.setClip(dx2-softkeyWidth,y-softkeyHeight,softkeyWidth,softkeyHeight);
			g.drawImage(softkeyImages[0], dx2+softkeyWidth+softkeyWidth, y, dx1);
		}
		else if( text.compareTo( "Menu" )==0  )
		{
			dx1=36;
			dx2=minx;
			g.setClip(dx2,y-softkeyHeight,softkeyWidth,softkeyHeight);
			g.drawImage(softkeyImages[0],  dx2-softkeyWidth*2, y , dx1);
			
		}
		else
		{
			
			dx1=36;
			dx2=minx;
			g.setClip(dx2 , y-softkeyHeight , softkeyWidth , softkeyHeight ) ;
			g.drawImage(softkeyImages[0], dx2, y , dx1);	
			
		}
		
	}
	
	/**
	 * The outline draws the string 1 px off in four directions in a dark colour before the main
	 * draw in yellow, and leaves a bold medium font set on g. Returns an estimated width of 6 px
	 * per character.
	 */
	public int drawText(Graphics g ,String text,int x,int y,int anchor,boolean background,boolean hasBroder)
	{
		if(background)
		{
			g.setColor(0x112692);
			g.fillRect(x-((text.length()/2)*6)-8,y,text.length()*6+14,16+2);
			g.setColor(0x731b00);
			
		}
		if(hasBroder)
		{
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
			g.setColor(0x731b00);
			int offset=1;
			g.drawString(text,x-offset,y,anchor);
			g.drawString(text,x+offset,y,anchor);
			g.drawString(text,x,y-offset,anchor);
			g.drawString(text,x,y+offset,anchor);
			g.setColor(0xfee43e);
			
		}
		g.drawString(text, x,y,anchor);
		return text.length()*6;
	}
	
	/**
	 * Index 0 to 3 selects an 11 px frame of softkeyImages[2]; callers draw 2 on the left and 3 on
	 * the right.
	 */
	public void drawFighterIcon(Graphics g,int x,int y,int index)
	{
		switch(index)
		{
			case 0: drawClippedImage(g, softkeyImages[2], 0, 11, x, y);break;
			case 1: drawClippedImage(g, softkeyImages[2], 1, 11, x, y);break;
			case 2:drawClippedImage(g, softkeyImages[2], 2, 11, x, y);break;
			case 3:drawClippedImage(g, softkeyImages[2], 3, 11, x, y);break;
			default:break;
		}
	}
	
	// cell wipe transition: 12 builds a random cell order, 11..1 cover, 0 fills, negative uncovers
	public void paintWipe(Graphics g)
	{
		int step=wipeStep;
		if(step > 12 || step < -11)
			return;
		// Cells are 22 px squares, columns to a row. On 128x160 that is 128/22+1 = 6 columns, and
		// 48 cells make 8 rows (176 px), so the grid overhangs the screen on both axes rather than
		// leaving gaps.
		int cellSize=22;
		int columns=screenWidth/cellSize+1;
		g.setClip(0 ,0 ,screenWidth , screenHeight);
		g.setColor(0);
		// Deals cells into the 11 groups by drawing random indices until an uncovered one turns
		// up, stopping once every cell is dealt, then marks all cells uncovered again for drawing.
		if(step == 12)
		{
			for(int i=0;i<wipeCells.length;i++)
				wipeCells[i]=true;
			short num=0;
			for(int i=0;i<wipeOrder.length;i++)
			{
				for(int j=0;j<wipeOrder[i].length&&num<=wipeCells.length-1;j++)
				{
					boolean searching=true;
					while(searching)
					{
						int cell=randomInt(wipeCells.length);
						if(wipeCells[cell])
						{
							wipeCells[cell]=false;
							wipeOrder[i][j]=(short)cell;
							num++;
							searching=false;
						}
					}
				}
			}
			for(int i=0;i<wipeCells.length;i++)
				wipeCells[i]=true;
		}
		else if(step > 0 && step <= 11)
		{
			// Step 11 covers group 0 and step 1 group 10; covered cells stay covered, so the black
			// area grows each frame.
			int group=(11)-step;
			if(group < 0 ||group >= wipeOrder.length)
				return;
			for(int i=0;i<wipeOrder[group].length;i++)
			{
				short cell=wipeOrder[group][i];
				if(cell >=0&&cell<wipeCells.length)
				{
					wipeCells[cell]=false;
				}
			}
			for(int i=0;i<wipeCells.length;i++)
			{
				if(!wipeCells[i])
				{
					// Cell i sits at column i%columns and row i/columns.
					g.fillRect((i%columns)*(cellSize),(i/columns)*cellSize,cellSize,cellSize);
				}
			}
		}
		else if(step==0)
		{
			g.setClip(0,0,screenWidth,screenHeight);
			g.fillRect(0,0,screenWidth,screenHeight);
		}
		else if(step < 0)
		{
			
			// Step -1 uncovers group 0, through step -11 for group 10.
			int group=-1*step-(1);
			if(group < 0 ||group >= wipeOrder.length)
				return;
			for(int i=0;i<wipeOrder[group].length;i++)
			{
				short cell=wipeOrder[group][i];
				if(cell >=0&&cell<wipeCells.length)
				{
					wipeCells[cell]=true;
				}
			}
			for(int i=0;i<wipeCells.length;i++)
			{
				if(!wipeCells[i])
				{
					g.fillRect((i%columns)*(cellSize),(i/columns)*cellSize,cellSize,cellSize);			
				}
			}
		}
	}

	// angle in 5 degree units (72 = full circle), result scaled by 1000
	public int sin(int angle)
	{
		// Folds the angle into the first quadrant: 30 (150 degrees) is past 18, so it returns
		// sineTable[36-30] = 500; 50 (250 degrees) gives -sineTable[14] = -940.
		int len = 72;
		angle %= len;
		if( angle <= len/4)
			return sineTable[angle];
		else if(angle <= len/4 +(len/4))
			return sineTable[(len/4 +(len/4))-angle];
		else if(angle <= (len/2 +(len/4)))
			return -sineTable[angle-(len/4 +(len/4))];
		else return -sineTable[len-angle];
		
	}

	public int cos(int angle)
	{
		return sin(angle + 90);
	}
	
	
	/**
	 * Starts an empty name with nameCursor at 1-based position 1, no pending letter, and cursor 1
	 * marking the name row.
	 */
	private void initNameEntry()
	{
		playerName="";
		
		// start offset and extra letter count for each digit key
		charRanges=new byte[][]{{0,0},{1,0},{2,3},{6,3},{10,3},{14,3},{18,3},{22,4},{27,3},{31,4}};
		currentChar=' ';
		cursor = 1;
		nameCursor=1;
	}
	/**
	 * A pending letter is committed after more than 10 frames without a letter key: the cursor
	 * moves past it, and it is appended once the cursor is beyond the name's end.
	 */
	private void updateNameCursor()
	{
		blinkTimer++;
		if(blinkTimer>10&&currentChar!=' '&&nameCursor <= nameLimit)
		{
			nameCursor++;
			if(cursor == 1&&nameCursor > playerName.length())
				playerName+=currentChar;
			currentChar=' ';
			lastKey=0;
		}
	}
	/**
	 * With nothing pending the caret at nameCursor blinks every two frames; otherwise a dark cell
	 * shows the pending letter.
	 */
	private void paintNameEntry(Graphics g)
	{
		int xPos=centerX-30;
		drawBox(g, 10, 15, screenWidth-20, screenHeight-50);
		drawText(g,"Input Name: ",centerX,50,65,false,false);
		drawBitmapText(g,playerName,xPos-1,68);
		if(nameCursor<= nameLimit)
		{
			g.setColor(0x00);
			if(currentChar==' ')
			{
				if((blinkTimer/2)%2==0)
				{
					g.setClip(xPos-charWidth+nameCursor*charWidth-2,67+(cursor-1)*25,2,charHeight+1);
					g.fillRect(xPos-charWidth+nameCursor*charWidth-2,67+(cursor-1)*25,2,charHeight+1);
				}
			}
			else
			{
				g.setClip(xPos-charWidth+nameCursor*charWidth-2,67+(cursor-1)*25,charWidth+2,charHeight+1);
				g.fillRect(xPos-charWidth+nameCursor*charWidth-2,67+(cursor-1)*25,charWidth+2,charHeight+1);
				drawBitmapText(g,String.valueOf(currentChar),xPos-charWidth-1+nameCursor*charWidth,68+(cursor-1)*25);
			}
		}
		drawSoftkey(g, "Select", 1);
		drawSoftkey(g, "Back", 2);
	}
	/**
	 * Removes the character at the 1-based position the cursor moves back onto: with ABC and
	 * nameCursor 4, the cursor becomes 3, index 2 is cut, and AB remains.
	 */
	private void deleteChar()
	{
		if(nameCursor > 1)
		{
			nameCursor--;
			if(cursor==1)
			{
				if(nameCursor <= playerName.length())
					playerName=playerName.substring(0,nameCursor-1)+playerName.substring(nameCursor,playerName.length());
				else 
				{
					currentChar=' ';
					playerName=playerName.substring(0,playerName.length()-1);
				}
				charIndex=0;
			}		
		}
	}
	/**
	 * Code 3 returns to the career menu, deleting a character first when the cursor is past
	 * position 1; 4 moves left, 5 and 7 confirm, 6 commits or moves right, 10 to 19 type letters,
	 * 38 and 42 delete.
	 */
	private void handleNameKey(int k)
	{
		switch(k)
		{
			case 3:
				if(nameCursor == 1)
				{
					menuType=3;
					nextScreen=-4;
					cursor=0;
					break;
				}
				deleteChar();
				menuType=3;
				nextScreen=-4;
				cursor=0;
				break;
			case 4:
				if(nameCursor > 1)
					nameCursor--;
				break;
			case 5:
			case 7:
				// An empty name cannot be confirmed. A confirmed name starts a career (gameType 0)
				// at fighter select, with no pick made yet.
				if (playerName.equals(""))
				{
					break;
				}
				cursor=0;
				gameType=0;
				pickCount=0;
				nextScreen=6;
				break;
			case 6:
				// Code 6 commits a pending letter at once, as the pause does: a letter inside the
				// name is already written there. With none pending it moves the cursor right,
				// never beyond one past the end.
				if(nameCursor > playerName.length()&&currentChar==' ')return;
				if(currentChar==' ')nameCursor++;
				if(currentChar != ' ' && nameCursor <= nameLimit && cursor == 1)
				{
					nameCursor++;
					if(nameCursor > playerName.length())
						playerName+=currentChar;
					charIndex=0;
					lastKey=0;
				}
				currentChar=' ';
				break;
			case 10:case 11:case 12:case 13:case 14:
			case 15:case 16:case 17:case 18:case 19:
			{
				if(cursor == 1 && (playerName.length() >= nameLimit))
				{
					return;
				}
				// repeated presses of the same key cycle through its letters
				if(lastKey != k) 
				{
					charIndex=0;
					lastKey=k;
				}
				else 
				{
					// charRanges[k-10] is {start, extra}: key 12 is {2,3}, so presses cycle
					// charIndex 0 to 3 and pick alphabet entries 2 to 5 before wrapping.
					if(charIndex < charRanges[k-10][1]) 
						charIndex++;
					else {charIndex=0;}
				}
				currentChar= GameData.BASE36_ALPHABET[charRanges[k-10][0] + charIndex];
				
				// Inside the name the letter is written in place: after a pause (blinkTimer above
				// 10) it is inserted, while quick repeats replace the letter just written. At the
				// end it stays pending until committed.
				if(cursor==1&&nameCursor <= playerName.length())
				{
					if(blinkTimer> 10 )
					{
						playerName=playerName.substring(0,nameCursor-1)+currentChar+playerName.substring(nameCursor-1,playerName.length());
					}
					else 
					{
						playerName=playerName.substring(0,nameCursor-1)+currentChar+playerName.substring(nameCursor,playerName.length());
					}
				}
				// Restarts the 10-frame delay before updateNameCursor commits the letter.
				blinkTimer = 0;
				break;
			}
			case 38:
			case 42:
				deleteChar();
				break;
			default:
				break;
		}
	}
	/**
	 * Cuts each character from the word0 strip in 7x10 cells: A to Z in either case are cells 0 to
	 * 25 and digits follow from cell 26, while other characters leave a blank cell. C at index 0
	 * draws the strip 14 px left of x.
	 */
	public void drawBitmapText(Graphics g,String text,int x,int y)
	{
		Image img=assets.loadImage("word0");
		for(int i = 0; i < text.length(); i++)
		{
			g.setClip(x+i*charWidth, y, charWidth, charHeight);
			if(text.charAt(i) >= 'a'&&text.charAt(i) <= 'z')
				g.drawImage(img,x - ((text.charAt(i)-'a')*charWidth)+i*charWidth,y,20);
			else if(text.charAt(i) >= 'A'&&text.charAt(i) <= 'Z')
				g.drawImage(img,x - ((text.charAt(i)-'A')*charWidth)+i*charWidth,y,20);
			else if(text.charAt(i) >= '0'&&text.charAt(i) <= '9')
				g.drawImage(img,x - ((text.charAt(i)-'0')*charWidth)+i*charWidth - 26*charWidth,y,20);
		}
		img=null;
	}
	/**
	 * Starts from 0 to n-1 and makes n-1 swaps, each exchanging a position moving down from the
	 * end with a random index from 0 to n-3; for n = 4, positions 3, 2 and 1 are swapped with
	 * index 0 or 1.
	 */
	private int[] shuffle(int n)
	{
		int [] order=new int[n];
		int c=0;
		do {
			order[c]=c;
			c++;
		}while(c < n);
		
		int swaps=0;
		do{
			int ran=randomInt(n-2);
			int w=order[n-swaps-1];
			order[n-swaps-1]=order[ran];
			order[ran]=w;
			swaps++;
		}while(swaps<n-1);
		return order;
	}
}
