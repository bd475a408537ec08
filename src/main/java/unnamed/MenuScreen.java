/*
 * Runs the menu side of the game as a state machine. setState enters a state and prepares what it
 * needs; update reads keys and touches each frame and moves between states; paint draws the
 * current state. Startup passes through advertisement, sound prompt, logo, opening (loading spread
 * over frames) and splash to the main menu, whose selected row maps to a state by adding its index
 * to STATE_GAME_SELECT. The inherited state and stateTicks fields are shared by all three methods:
 * stateTicks counts frames in timed states and acts as a message-box flag in the menus. Starting a
 * game releases the menu's background, creates a GameScreen and calls midlet.switchState.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends BaseScreen
{
	/**
	 * State codes read by setState, update and paint. STATE_GAME_SELECT through STATE_STORY must
	 * stay consecutive, because selecting main-menu row i enters state STATE_GAME_SELECT + i.
	 */
	public final static byte STATE_ADWRAP			           = 0;
	public final static byte STATE_SOUND_PROMPT			   = 1;
    public final static byte STATE_LOGO					   = 3;
    public final static byte STATE_OPENING				   = 4;
    public final static byte STATE_SPLASH				   = 5;
    public final static byte STATE_MAIN_MENU			   = 6;
    public final static byte STATE_GAME_SELECT			   = 7;
    public final static byte STATE_GAME_OPTIONS			   = 8;
    public final static byte STATE_MENU_INSTRUCTIONS       = 9;
    public final static byte STATE_CONTROLS	               = 10;
    public final static byte STATE_ABOUT	               = 11;
    public final static byte STATE_EXIT_DIALOG	           = 12;
    public final static byte STATE_INSTRUCTIONS	           = 13;
    public final static byte STATE_STORY	               = 14;
    /**
     * This state has no case in update, so while it is current only paint acts, handing drawing to
     * Popup.paint.
     */
    public final static byte STATE_POPUP	               = 127;

    /**
     * Set by setAdContent once the ad response is parsed. Until then the ad screen shows a wait
     * message and the 0x8000 key cannot leave it.
     */
    public boolean adLoaded = false;

	/**
	 * Anchor for wrapped text, computed in setState: textX is the horizontal centre and textY the
	 * top of the first line.
	 */
	public int textX, textY;
    
    /**
     * logoImage is loaded on entering the sound prompt and dropped when the logo state ends.
     * splashImage is loaded at opening tick 1 and dropped on every main-menu update.
     */
    public Image logoImage,
          splashImage;

    public Image instructionsImage;
    public Image powerupsImage;
    
    /**
     * Filled by setAdContent from the parsed response. adText starts empty, so paint skips it
     * until text arrives. adOverlay is disposed and cleared when the ad screen is left.
     */
    public Image adImage = null;
    public String adText = "";
    public AdComponent adOverlay = null;

    /**
     * The two halves of each entry in labels, split at its first '^' by parseLabels when the
     * controls state is entered. drawControlsList draws them as two columns.
     */
    public String[] leftLabels, rightLabels;
    
    // sound related variables
    public static final byte SOUND_THEME_1				   = 0;
    public static final byte SOUND_THEME_2			       = 1;
    public static final byte SOUND_THEME_3			       = 2;
    public static final byte SOUND_THEME_4				   = 3;

	/**
	 * True when the instructions were opened from the main menu: that screen then hides its OK
	 * key, and back returns to the main menu. False when the screen was reached from the story,
	 * where OK starts the game.
	 */
	public boolean instructionsShown;
	
    public MenuScreen(Midlet host)
    {
        super(host);
    }

    /**
     * Called from the opening state on its third update, after loadResources and the splash image.
     * The background it creates is what drawBackground renders in the menu states.
     */
    public final void loadImages() 
    {
		background = new Background((byte)0, (byte)4);
		
		// load extra screens images 
		instructionsImage = Util.loadImage("/instructions_screen.png");
		powerupsImage = Util.loadImage("/powerups_info.png");
		
    }
    
    /**
     * Called only on the paths that start a game, just before midlet.screen is cleared and a
     * GameScreen is created. Dropping the background lets its memory be reclaimed by the gc
     * request.
     */
    private void releaseResources()
    {
        background          = null;
        
        System.gc();
    }
    
    /**
     * Called once, from the sound prompt, with the player's answer. Index 0 of each list is the
     * theme that STATE_SPLASH starts with Sound.play(0, -1), so the answer decides whether the
     * theme is heard.
     */
    private static void playMusic(boolean soundOn)
    {
		// Only results 0 to 3 load a track set; any other value loads nothing. Each set lists the
		// theme first, then level complete and level fail. soundOn loads them at volume 100,
		// otherwise 0.
		switch (Util.randomInt(0, 3))
		{
			case SOUND_THEME_1:
				if (soundOn)
				{
					Sound.loadSounds(new String[] {"/sounds/theme1.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 100);
				}
				else
				{
					Sound.loadSounds(new String[] {"/sounds/theme1.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 0);
				}
				break;
			case SOUND_THEME_2:
				if (soundOn)
				{
					Sound.loadSounds(new String[] {"/sounds/theme2.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 100);
				}
				else
				{
					Sound.loadSounds(new String[] {"/sounds/theme2.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 0);
				}
				break;
			case SOUND_THEME_3:
				if (soundOn)
				{
					Sound.loadSounds(new String[] {"/sounds/theme3.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 100);
				}
				else
				{
					Sound.loadSounds(new String[] {"/sounds/theme3.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 0);
				}
				break;
			case SOUND_THEME_4:
				if (soundOn)
				{
					Sound.loadSounds(new String[] {"/sounds/theme4.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 100);
				}
				else
				{
					Sound.loadSounds(new String[] {"/sounds/theme4.mid", "/sounds/lvlComplete.mid", "/sounds/lvlFail.mid"}, 0);
				}
				break;
		}
    }

/**
 * Enters nextState and prepares the data its update and paint cases read: menu lists, wrapped text
 * with its anchor, control labels, the logo image or the ad request.
 */
public final void setState(byte nextState)
{
    // state and stateTicks are reset before the switch, so a case that calls setState again (game
    // select, menu instructions) ends in the nested state with stateTicks at 0.
    state = nextState;
    stateTicks = 0;
    
    switch (state)
    {
        case STATE_ADWRAP:
        	// The URL joins the server URL with the game id, the screen size in pixels and fixed
        	// request parameters. Once started, the request is polled by update through
        	// adRequest.data.
        	String baseUrl = AppInfo.getServerUrl();
        	String gid = AppInfo.getGameId();
        	System.out.println("W = " + screenWidth + ", H = " + screenHeight);
        	String adUrl = baseUrl + "adWrapServlet?gid=" + gid + "&wd=" + screenWidth + "&ht=" + screenHeight + "&msisdn=1212121212&reqID=101";
        	adRequest = new AdRequest(adUrl);
        	adRequest.start();
        	break;
        
        case STATE_SOUND_PROMPT:
            try
            {
                // Loaded here so it is ready for the logo state that follows. A load failure is
                // only printed, leaving logoImage as it was.
                logoImage = Image.createImage("/logo/synqua.png");
            }
            catch (Exception e)
            {
                System.out.println("Error in MenuScreen() : " + e);
            }
            break;
            
        case STATE_LOGO:
            break;
            
        case STATE_OPENING:
            break;
            
        case STATE_SPLASH:
            Sound.play(0, -1);
            break;
            
        case STATE_MAIN_MENU:
            
            // initialize the list of menu items
            menuItems = new String[strings[ 1 ].length];
            System.arraycopy( strings[ 1 ], 0, menuItems, 0, menuItems.length );
            
            
            break;
        case STATE_GAME_SELECT:
        	// gameMode 1 is set by the second game-select entry. Once it is chosen, the main
        	// menu's first row goes straight to the story instead of opening this submenu.
        	if (gameMode == 1)
        	{
        		setState(STATE_STORY);
        		System.out.println("go to game directly");
        	}
        	else
        	{
        		System.out.println("go to start game submenu");
        		// The submenu always opens on its first entry and lists strings[2].
        		selectedIndex = 0;
			    // initialize the list of menu items
			    menuItems = new String[strings[ 2 ].length];
			    System.arraycopy( strings[ 2 ], 0, menuItems, 0, menuItems.length );
        	}
            
    	    break;
            
        case STATE_GAME_OPTIONS:
        	
        	// Options always open on the volume row.
        	selectedIndex = 0;
        	break;

    	case STATE_MENU_INSTRUCTIONS:
    		// show the instructions screen, returning to the main menu afterwards
    		setState(STATE_INSTRUCTIONS);
    		// The flag is set after the nested call returns, so the current state is
    		// STATE_INSTRUCTIONS, not STATE_MENU_INSTRUCTIONS. The flag marks that the
    		// instructions were reached from the main menu.
    		instructionsShown = true;
    		break;

        case STATE_CONTROLS:
        	
        	//parse labels
        	parseLabels();
        	break;

        case STATE_ABOUT:
        	// The about text joins the app name, version and strings[3][2], then wraps to
        	// screenWidth - 30 for 15 px margins on each side of the centred text.
        	String aboutText = AppInfo.getName() + " ^v " + AppInfo.getVersion() + " ^^" + strings[3][2];
        	lines = TextWrapper.wrap(menuFont, aboutText, screenWidth - 30);
        	textX = (screenWidth >> 1);
        	// Centres the text block vertically. On a 640 px screen, 8 lines of 20 px give (640 -
        	// 160) >> 1 = 240.
        	textY = ( screenHeight - ( lines.size() * lineHeight ) ) >> 1;
        	break;
        case STATE_EXIT_DIALOG:
        	break;
        case STATE_INSTRUCTIONS:
        	textX = (screenWidth >> 1);
            // Instructions text starts below the title: a 10 px top margin, one font height, then
            // a 5 px gap.
            textY = 10 + TextWrapper.fontHeight + 5;
        	break;
        case STATE_STORY:
        	// Story text from strings[3][0] is wrapped and centred vertically the same way as the
        	// about text; paint draws it 10 px lower.
        	lines = TextWrapper.wrap(textFont, strings[3][0], screenWidth - 30 );
        	textX = (screenWidth >> 1);
        	textY = ( screenHeight - ( lines.size() * lineHeight ) ) >> 1;
        	break;
        }
    }

    /**
     * Runs once per frame. It refreshes key and touch input, then handles the current state. A
     * state change made here resets stateTicks, and the new state's case runs on the next update.
     */
    public final void update()
    {
        updateKeys();
        updateTouch();
        
        switch (state)
        {
	        case STATE_ADWRAP:
	        	// Polled every frame until the request has data. The response is parsed once, then
	        	// adRequest is cleared so it is not parsed again.
	        	if (adRequest != null && adRequest.data != null)
                {
            		AdParser parser = new AdParser();
            		Vector content = parser.parse(new ByteArrayInputStream(adRequest.data));
            		setAdContent(content);
            		adRequest = null;
                }
	        	// Leaving needs both the 0x8000 key and a loaded ad. The overlay is disposed and
	        	// dropped before moving on.
	        	if ((keys & 0x8000) != 0 && adLoaded)
	        	{
	        		if (adOverlay != null)
	        		{
	        			adOverlay.dispose();
	        			adOverlay = null;
	        		}
	        		setState(STATE_SOUND_PROMPT);
	        	}
	        	break;
        	case STATE_SOUND_PROMPT:
        		// Either answer enters the logo state and then loads the music. The touch zones
        		// are 100 px squares in the bottom-left corner (on) and the bottom-right corner
        		// (off).
        		if ((keys & 0x8000) != 0 || (keys & 0x4020) != 0 || isTouched(0, screenHeight - 100, 100, 100))	// sound on
        	    {
        	    	setState(STATE_LOGO);
        			playMusic(true);
        	    }
        		else if ((keys & 0x10000) != 0 || isTouched(screenWidth - 100, screenHeight - 100, 100, 100))		// sound off
        		{
        			setState(STATE_LOGO);
        			playMusic(false);
        		}
        		break;
            case STATE_LOGO:
                // Counts 40 updates with the logo shown. The 41st update releases the logo image
                // and moves on.
                if (stateTicks < 40)
                {
                    stateTicks++;
                }
                else
                {
                	logoImage = null;
                    setState(STATE_OPENING);
                }

                break;

            case STATE_OPENING:
            	// spread the resource loading over several frames
            	if(stateTicks < 10)
            	{
            		// Ticks 0 to 2 each load one batch and ticks 3 to 9 only count. The opening
            		// text stays up for ten updates, and the splash follows on the eleventh.
            		switch(stateTicks)
            		{
            			case 0:
            				loadResources();
            				break;
            			case 1:
            				splashImage = Util.loadImage("/splash.png");
            				break;
            			case 2:
            				loadImages();
            				break;
            		}
            		stateTicks++;
            		
            	}
            	else
            	{
            		setState(STATE_SPLASH);
            	}
            	break;
            	
            case STATE_SPLASH:
        	    // Mask 0xdffff accepts any of its key bits, and a touch anywhere on the screen
        	    // also counts.
        	    if ((keys & 0xdffff) != 0 || isTouched(0, 0, screenWidth, screenHeight))
            	{
            		setState(STATE_MAIN_MENU);
            	}
        	    break;
            case STATE_MAIN_MENU:
            	
                // Cleared on every main-menu update, so the splash cannot be shown again without
                // reloading it.
                splashImage = null;
                
                // stateTicks 1 means the message box drawn by paint is open. Back closes it, and
                // up/down moves are ignored while it is open.
                if ((keys & 0x10000) != 0)
                {
                	if(stateTicks == 1)
                	{
                		// close the message box
                		stateTicks = 0;
                	}
                }
                else if ((keys & 0x404) != 0)
                {
                	if(stateTicks == 0)
                	{
                		// Moving up from the first row wraps to the last: with 6 rows, menuIndex 0
                		// becomes 5.
                		if (menuIndex > 0)
                        {
                            menuIndex--;
                        }
                        else
                        {
                            menuIndex = (byte)(menuItems.length - 1);
                        }
                	}
                }
                else if ((keys & 0x900) != 0)
                {
                	if(stateTicks == 0)
                	{
                		if (menuIndex < menuItems.length - 1)
		                {
		                    menuIndex++;
		                }
		                else
		                {
		                    menuIndex = 0;
		                }
                	}
                }
                else if ((keys & 0x4020) != 0)	// select current menu item
                {
                	// Row i opens state STATE_GAME_SELECT + i: row 0 is the game submenu, row 1
                	// the options, row 2 the instructions, and so on in the order of the state
                	// codes.
                	setState((byte) (STATE_GAME_SELECT + menuIndex));
                }
        		else if (isTouched(0, 0, screenWidth, screenHeight))
            	{
        			// Rows are hit-tested where drawMenuItems draws them, at y = 100 + 81 * i, so
        			// the third row starts at 262. A tap on the selected row opens it; a tap on
        			// another row only selects it.
        			for(byte i=0; i < menuItems.length; ++i)
        			{
        				if(isTouched((screenWidth >> 1) - (selectorImage.getWidth() >> 1), 100 + 81 * i, selectorImage.getWidth(), selectorImage.getHeight()))
        				{
        					if (i == menuIndex) 
        	            	{
        						setState((byte) (STATE_GAME_SELECT + menuIndex));
        	        		}
        	                else
        	            	{
        	            		menuIndex = i;
        	            	}
        				}
        			}
            	}
                break;
            case STATE_GAME_SELECT:
                // Back first closes an open message box (stateTicks 1). It leaves for the main
                // menu only when no box is open.
                if ((keys & 0x10000) != 0 || isTouched(screenWidth - 100, screenHeight - 100, 100, 100))	// back
                {
                	if(stateTicks == 0)
                	{
                		setState(STATE_MAIN_MENU);
                	}
                	else
                	{
                		stateTicks = 0;
                	}
                }
                else if ((keys & 0x404) != 0)
                {
                	if(stateTicks == 0)
                	{
                		if (selectedIndex > 0)
                        {
                            selectedIndex--;
                        }
                        else
                        {
                            selectedIndex = (byte)(menuItems.length - 1);
                        }
                	}
                }
                else if ((keys & 0x900) != 0)
                {
                	if(stateTicks == 0)
                	{
                		if (selectedIndex < menuItems.length - 1)
		                {
		                    selectedIndex++;
		                }
		                else
		                {
		                    selectedIndex = 0;
		                }
                	}
                }
                else if ((keys & 0x4020) != 0)
                {
                	// Entry 0 releases the menu's resources, detaches this screen from the midlet,
                	// creates a GameScreen, calls midlet.switchState with 1 and STATE_STORY, and
                	// sets lives to 3. Entry 1 sets gameMode 1, resets lives and level, then shows
                	// this screen's story.
                	if (selectedIndex == 0) 
                	{
    					releaseResources();
    					midlet.screen = null;
    					midlet.gameScreen = new GameScreen(midlet);
    					midlet.switchState( (byte) 1, STATE_STORY );
    					lives = 3;
                	} 
                	else if (selectedIndex == 1)
                	{
                		gameMode = 1;
                		lives = 3;
                		level = 0;
                		setState(STATE_STORY);
                	}
        		}
        		else if (isTouched(0, 0, screenWidth, screenHeight))
            	{
        			for(byte i=0; i < menuItems.length; ++i)
        			{
        				// Entries sit at 200 + 81 * i, matching where paint draws the selector, so
        				// entry 1 starts at 281. As in the main menu, a second tap on the selected
        				// entry activates it.
        				if(isTouched((screenWidth >> 1) - (selectorImage.getWidth() >> 1), 200+ 81 * i, selectorImage.getWidth(), selectorImage.getHeight()))
        				{
        					if (i == selectedIndex) 
        	            	{
        	                	if (selectedIndex == 0) 
        	                	{
        		                   releaseResources();
        		                   midlet.screen = null;
        		                   midlet.gameScreen = new GameScreen(midlet);
        		                   midlet.switchState( (byte) 1, STATE_STORY );
        		    			   lives = 3;
        	                	} 
        	                	else if (selectedIndex == 1)
        	                	{
        	                		gameMode = 1;
                            		lives = 3;
                            		level = 0;
                            		setState(STATE_STORY);
        	                	}
        	        		}
        	                else
        	            	{
        	            		selectedIndex = i;
        	            	}
        				}
        			}
	            	
            	}
                break;
            case STATE_GAME_OPTIONS:
            	if ((keys & 0x10000) != 0 || isTouched(screenWidth - 100, screenHeight - 100, 100, 100))	// back to menu
        	    {
                	setState(STATE_MAIN_MENU);
        	    }
            	else if ((keys & 0x404) != 0)
                {
                    // The keys reach only row 0 (volume) and row 1 (vibration), so the selection
                    // wraps between those two.
                    if (selectedIndex > 0)
                    {
                        selectedIndex--;
                    }
                    else
                    {
                        selectedIndex = 1;
                    }
                }
                else if ((keys & 0x900) != 0)
                {
                    if (selectedIndex < 1)
                    {
                        selectedIndex++;
                    }
                    else
                    {
                        selectedIndex = 0;
                    }
                }
                else if ((keys & 0x4000) != 0)
                {
                    // The 0x4000 key acts on the selected row. Vibration flips between 0 and 1
                    // through 1 - value, which keeps it a valid offset into the On/Off strings
                    // that paint reads at strings[0][16 + vibration].
                    if (selectedIndex == 0)
                    {
                        // volume
    				   if (Sound.getVolume() < 100) 
	                   {
	                       // Volume steps by 10 and wraps to 0 once it reaches 100: 90 becomes
	                       // 100, and the next press gives 0.
	                       Sound.setVolume( Sound.getVolume() + 10 );
	                   } else 
	                   {
	                       Sound.setVolume( 0 );
	                   }
                    }
                    else if (selectedIndex == 1)
                    {
                        // vibration
                        vibration = (byte) (1 - vibration);
                    }
                    else if (selectedIndex == 2)
                    {
                    	// back-light
                    	backlight = (byte) (1 - backlight);
                    }
                }
                else
                {
                	// Touch rows match the drawn rows at y 180 and 270. Tapping an unselected row
                	// selects it; tapping the selected row changes its setting.
                	if (isTouched((screenWidth >> 1) - (selectorImage.getWidth() >> 1), 180, selectorImage.getWidth(), selectorImage.getHeight()))
                	{
                		if (selectedIndex == 0) 
                        {
                           // volume
                           if (Sound.getVolume() < 100) 
                           {
                               Sound.setVolume( Sound.getVolume() + 10 );
                           } else 
                           {
                               Sound.setVolume( 0 );
                           }
                        }
                        else
                    	{
                    		selectedIndex = 0;
                    	}
                	}
                	else if(isTouched((screenWidth >> 1) - (selectorImage.getWidth() >> 1), 270, selectorImage.getWidth(), selectorImage.getHeight()))
                	{
                		if (selectedIndex == 1)
                        {
                            // vibration
                            vibration = (byte) (1 - vibration);
                        }
                		else
                    	{
                    		selectedIndex = 1;
                    	}
                	}	
                }
                break;

            case STATE_MENU_INSTRUCTIONS:
                if ((keys & 0x10000) != 0 || isTouched(screenWidth - 100, screenHeight - 100, 100, 100))	// back
                {
                    setState(STATE_MAIN_MENU);
                }
                break;
                
            case STATE_CONTROLS:
                if ((keys & 0x10000) != 0 || isTouched(screenWidth - 100, screenHeight - 100, 100, 100))	// back
                {
                    setState(STATE_MAIN_MENU);
                }
                break;

            case STATE_ABOUT:
                if ((keys & 0x10000) != 0 || isTouched(screenWidth - 100, screenHeight - 100, 100, 100))	// back
                {
                	setState(STATE_MAIN_MENU);
                }
                break;

            case STATE_EXIT_DIALOG:
            	// Confirm runs cleanup before the midlet exits, and the break leaves update right
            	// after the exit call.
            	if ((keys & 0x8000) != 0 || isTouched(0, screenHeight - 100, 100, 100))	// confirm exit
                {
            		cleanup();
                    Midlet.instance.exitMidlet(true);
            		break;
                }
            	else if ((keys & 0x10000) != 0 || isTouched(screenWidth - 100, screenHeight - 100, 100, 100))	// cancel
                {
            		setState(STATE_MAIN_MENU);
                }
                break;
                
            case STATE_INSTRUCTIONS:
            	// OK starts the game only when this screen was reached from the story
            	// (instructionsShown false). When it was opened from the main menu, the key does
            	// nothing here.
            	if (((keys & 0x4020) != 0 || (keys & 0x8000) != 0 || isTouched(0, screenHeight - 100, 100, 100)) && !instructionsShown )	// start the game
                {
            		releaseResources();
					midlet.screen = null;
					midlet.gameScreen = new GameScreen(midlet);
					midlet.switchState( (byte) 1, STATE_STORY );
                	break;
                }
            	else if ((keys & 0x10000) != 0 || isTouched(screenWidth - 100, screenHeight - 100, 100, 100))	// back
                {
            		// When reached from the main menu (flag true), back returns to the main menu and
            		// clears the flag; otherwise it goes back to the story.
            		if (instructionsShown)
            		{
            			setState(STATE_MAIN_MENU);
                		instructionsShown = false;
            		}
            		else
            		{
            			setState(STATE_STORY);
            		}
                }
                break;
            case STATE_STORY:
            	// Continue enters the instructions without setting instructionsShown, so that
            	// screen offers the OK key that starts the game.
            	if ((keys & 0x8000) != 0 || (keys & 0x4020) != 0 || isTouched(0, screenHeight - 100, 100, 100))	// continue
                {
            		setState(STATE_INSTRUCTIONS);
                	break;
                }
            	else if ((keys & 0x10000) != 0 || isTouched(screenWidth - 100, screenHeight - 100, 100, 100))	// back
                {
            		setState(STATE_MAIN_MENU);
                }
                break;
        }
    }

    /**
     * Each frame clears the screen to black and sets white as the drawing colour, then draws the
     * current state. frameCount advances here and drives the blinking opening text.
     */
    public final void paint(Graphics g)
    {
        frameCount++;
        
        g.setFont(Util.font);
        BaseScreen.resetClip(g, 0, 0, screenWidth, screenHeight);
        
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        
        g.setFont(Util.font);
        g.setColor(0xffffff);
        
        switch (state)
        {
        	case STATE_ADWRAP:
        		g.drawString("Advertisement", screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);
        		// Until setAdContent has run, only a wait message shows. After that, each ad part
        		// is drawn only if it arrived.
        		if (!adLoaded)
        		{
        			g.drawString("please wait ...", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
        			break;
        		}
        		
        		if (adImage != null)
        		{
        			g.drawImage(adImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
        		}
        		
        		if (adText != null && !adText.equals(""))
        		{
        			g.drawString(adText, screenWidth >> 1, screenHeight - 40, Graphics.BOTTOM | Graphics.HCENTER);
        		}
        		
        		if (adOverlay != null)
        		{
        			// The overlay's show is called on every repaint while the ad screen is
        			// current.
        			adOverlay.show();
        		}
        		
        		break;
        	case STATE_SOUND_PROMPT:
        		menuFont.drawString(g, strings[0][6], screenWidth >> 1, screenHeight >> 1, (byte) (Graphics.TOP | Graphics.HCENTER));
            	drawSoftKeys(g, softKeyOk, softKeyNo);
            	break;
            	
            case STATE_LOGO:
            	// The logo is drawn centred on white, covering the black clear.
            	g.setColor(0xffffff);
            	g.fillRect(0, 0, screenWidth, screenHeight);
            	g.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                break;
                
            case STATE_OPENING:
            	// The text is skipped on one frame in four, so it blinks.
            	if((frameCount % 4) != 0)
            		textFont.drawString(g, strings[0][8], screenWidth >> 1, screenHeight >> 1, (byte) (Graphics.TOP | Graphics.HCENTER));
            	break;
            	
            case STATE_SPLASH:
            	// The splash is drawn unscaled from the top-left corner, with the tap hint
            	// anchored to the bottom edge.
            	g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);

            	textFont.drawString(g, "Tap Screen", screenWidth >> 1, screenHeight - 2, (byte) (Graphics.BOTTOM | Graphics.HCENTER));
            	break;
            	
            case STATE_MAIN_MENU:
            	drawBackground(g);
            	drawMenuItems(g, menuItems, screenWidth >> 1, 100);
            	
            	// draw message box
            	if(stateTicks == 1)
            	{
            		// The box sits above the soft keys and grows upward with the message. On a 640
            		// px screen with 2 lines of 20 px, its top is 640 - 20 - 40 - 15 = 565, its
            		// height is 50, and the text starts at 575.
            		g.setColor(0x000000);
            		g.fillRect(10, screenHeight-20-messageLines.size()*lineHeight - 15, screenWidth - 20, messageLines.size()*lineHeight + 10);
            		g.setColor(0xffffff);
            		g.drawRect(10, screenHeight-20-messageLines.size()*lineHeight - 15, screenWidth - 20, messageLines.size()*lineHeight + 10);
        		
        			TextWrapper.drawLines(g, textFont, messageLines, 0, lineHeight, screenWidth >> 1, screenHeight-25-messageLines.size()*lineHeight, (byte) (Graphics.TOP | Graphics.HCENTER), -1);
            		
            		drawSoftKeys(g, null, softKeyOk);
            	}
            	break;
            	
            case STATE_GAME_SELECT:
            	// draw background and selector images first
            	drawBackground(g);
            	
            	// The selector is drawn at 200 + 81 * selectedIndex and the labels 5 px lower, the
            	// same rows that update hit-tests.
            	g.drawImage( selectorImage, screenWidth >> 1, 200 + 81 * selectedIndex, Graphics.TOP | Graphics.HCENTER );
            	
            	// draw menu items
            	for ( int i = 0; i < menuItems.length; ++i )
                {
                    if ( i == selectedIndex )
                    {
                        highlightFont.drawString( g, menuItems[ i ], screenWidth >> 1, 205 + 81 * selectedIndex, (byte) (Graphics.TOP | Graphics.HCENTER) );
                    }
                    else
                    {
                        menuFont.drawString( g, menuItems[ i ], screenWidth >> 1, 205 + 81 * i, (byte) (Graphics.TOP | Graphics.HCENTER) );
                    }
                }
            	
            	// draw message box
            	if(stateTicks == 1)
            	{
            		g.setColor(0x000000);
            		g.fillRect(10, screenHeight-20-messageLines.size()*lineHeight - 15, screenWidth - 20, messageLines.size()*lineHeight + 10);
            		g.setColor(0xffffff);
            		g.drawRect(10, screenHeight-20-messageLines.size()*lineHeight - 15, screenWidth - 20, messageLines.size()*lineHeight + 10);
        		
        			TextWrapper.drawLines(g, textFont, messageLines, 0, lineHeight, screenWidth >> 1, screenHeight-25-messageLines.size()*lineHeight, (byte) (Graphics.TOP | Graphics.HCENTER), -1);
            		
            		drawSoftKeys(g, null, softKeyOk);
            		
            	}
            	else
            	{
            		drawSoftKeys(g, null, softKeyBack);
            	}
                break;
            	            	
           	case STATE_GAME_OPTIONS:
           		

	            drawBackground(g);
	            drawFrameBuffer(g);
	            highlightFont.drawString(g, strings[1][1], screenWidth >> 1, 10, (byte) (Graphics.TOP | Graphics.HCENTER));
	            
	            //thin box around selected item
	            g.setColor(0xffffd8);
	            // selY picks the row under the outline: 180 for volume, 270 for vibration. The box
	            // starts 5 px above the row and is 35 px tall.
	            int selY = 0;
	            if ( selectedIndex == 0 )
	            	selY = 180;
	            else if ( selectedIndex == 1 )
	            	selY = 270;
	            else if ( selectedIndex == 2 )
	            	selY = 160;
	            
	            g.drawRect(10, selY-5, screenWidth - 20, 35);

	            menuFont.drawString(g, strings[0][11] /* Volume */, 100, 180, (byte) (Graphics.TOP | Graphics.LEFT));
	            menuFont.drawString(g, ":", screenWidth >> 1, 180, (byte) (Graphics.TOP | Graphics.LEFT));
	            // The volume number is read from Sound.getVolume on every frame, so a change shows
	            // at once.
	            menuFont.drawString(g, "" + Sound.getVolume(), (screenWidth >> 1) + 40, 180, (byte) (Graphics.TOP | Graphics.LEFT));

	            menuFont.drawString(g, strings[0][12] /* Vibration */, 100, 270, (byte) (Graphics.TOP | Graphics.LEFT));
				menuFont.drawString(g, ":", screenWidth >> 1, 270, (byte) (Graphics.TOP | Graphics.LEFT));
				menuFont.drawString( g, strings[0][16 + vibration ] /* On/Off */, (screenWidth >> 1) + 40, 270, (byte) (Graphics.TOP | Graphics.LEFT) );
				
	            drawSoftKeys( g, null, softKeyBack );	
	        break;
            case STATE_MENU_INSTRUCTIONS:
                break;
                
            case STATE_CONTROLS:
            	
            	drawBackground(g);  
	            drawFrameBuffer(g);
	            highlightFont.drawString( g, strings[ 1 ][ 3 ], screenWidth >> 1, 10, (byte) (Graphics.TOP | Graphics.HCENTER) );
	            // Control rows start at y 160 under the title, using the label arrays that
	            // parseLabels filled on entry.
	            drawControlsList(g, 160);
	            drawSoftKeys( g, null, softKeyBack );	
            	break;

            case STATE_ABOUT:
            	drawBackground(g);  
	            drawFrameBuffer(g);
	            
	            highlightFont.drawString(g, strings[1][4] /* About */, screenWidth >> 1, 10, (byte) (Graphics.TOP | Graphics.HCENTER));
	            // Draws the lines wrapped on entry, starting at textY and centred on textX.
	            TextWrapper.drawLines(g, menuFont, lines, 0, lineHeight, textX, textY, (byte) (Graphics.TOP | Graphics.HCENTER), -1);

                drawSoftKeys( g, null, softKeyBack );
                break;
            case STATE_EXIT_DIALOG:
            	drawBackground(g);
            	drawFrameBuffer(g);
            	menuFont.drawString(g, strings[0][7], screenWidth>>1, screenHeight>>1, (byte) (Graphics.TOP | Graphics.HCENTER));
            	drawSoftKeys( g, softKeyOk, softKeyNo );
            	break;
              	
            case STATE_INSTRUCTIONS:
            	drawBackground(g);  
           	 	drawFrameBuffer(g);
           	 	highlightFont.drawString( g, strings[1][2], screenWidth >> 1, 10, (byte) (Graphics.TOP | Graphics.HCENTER) ); // Instructions
           	 	g.drawImage(instructionsImage, screenWidth >> 1, 70 , Graphics.TOP | Graphics.HCENTER);
           	 	g.drawImage(powerupsImage, 62, 417, Graphics.LEFT | Graphics.TOP);
           	 	menuFont.drawString(g, "Fuel Cells", 119, 420, (byte) (Graphics.TOP | Graphics.LEFT));
           	 	menuFont.drawString(g, "Extra Life", 119, 466, (byte) (Graphics.TOP | Graphics.LEFT));
           	 	menuFont.drawString(g, "Freeze Enemies", 119, 510, (byte) (Graphics.TOP | Graphics.LEFT));
           	 	menuFont.drawString(g, "Protective Shield", 119, 554, (byte) (Graphics.TOP | Graphics.LEFT));
           	 	// The back-only soft keys are drawn first. When the screen was reached from the
           	 	// story, they are drawn again with OK added.
           	 	drawSoftKeys(g, null, softKeyBack);
           	 	
	           	if(!instructionsShown)
	           		drawSoftKeys(g, softKeyOk, softKeyBack);
           	 	break;
          	case STATE_STORY:
	            drawBackground(g);
	            drawFrameBuffer(g);
	            highlightFont.drawString(g, "STORY", screenWidth >> 1, 10, (byte) (Graphics.TOP | Graphics.HCENTER));
	            // Drawn 10 px below the centred anchor set in setState.
	            TextWrapper.drawLines(g, menuFont, lines, 0, lineHeight, textX, textY + 10, (byte) (Graphics.TOP | Graphics.HCENTER), -1);
	            
	            drawSoftKeys(g, softKeyOk, softKeyBack);
        		break;
          	case STATE_POPUP:
          		// The popup draws over the black clear with nothing else painted.
          		Popup.paint(g);
          		break;
        }
    }
    
    private void drawBackground(Graphics g) 
    {
        // Needs the background created by loadImages; releaseResources clears it.
        background.render(g);
    }

    private void drawFrameBuffer(Graphics g)
    {
        // Copies the frameBuffer pixel array over the whole screen with alpha, using screenWidth
        // as the scan length, so the array must hold at least screenWidth * screenHeight pixels.
        g.drawRGB(frameBuffer, 0, screenWidth, 0, 0, screenWidth, screenHeight, true);
    }

    /**
     * Draws the selector under row menuIndex and each label 7 px below its row top, with rows 81
     * px apart from y. The main menu's hit test in update uses the same spacing from y = 100.
     */
    private void drawMenuItems( Graphics g, String[] menuItems, int x, int y )
    {
        g.drawImage( selectorImage, x, y + 81 * menuIndex, Graphics.TOP | Graphics.HCENTER );

        for ( int i = 0; i < menuItems.length; ++i )
        {
           
            if ( i == menuIndex )
            {
                highlightFont.drawString( g, menuItems[ i ], x, y + 7 + 81 * menuIndex, (byte) (Graphics.TOP | Graphics.HCENTER) );
            }
            else
            {
                menuFont.drawString( g, menuItems[ i ], x, y + 7 + 81 * i, (byte) (Graphics.TOP | Graphics.HCENTER) );
            }
        }
    }
    
    private void setAdContent(Vector content)
    {
    	// Sorts each element by type, so a later Image, String or AdComponent replaces an earlier
    	// one, and other types are ignored. adLoaded is set even when the vector is empty, which
    	// still lets the player leave the ad screen.
    	for (int i = 0; i < content.size(); ++i)
		{
    		Object comp = null;
			if ((comp = content.elementAt(i)) instanceof Image)
			{
				adImage = (Image)comp;
				System.out.println("w = " + adImage.getWidth() + ", h = " + adImage.getHeight());
			}
			else if (comp instanceof String)
			{
				adText = (String)comp;
			}
			else if (comp instanceof AdComponent)
			{
				adOverlay = (AdComponent)comp;
			}
		}
    	
		adLoaded = true;
    }
    
    private void parseLabels()
    {
    	// Each label is split at its first '^': "A^B" gives left "A" and right "B". A label
    	// without '^' makes indexOf return -1, and substring(0, -1) then throws.
    	leftLabels = new String[ labels.length ];
        rightLabels = new String[ labels.length ];
        for ( int i = 0; i < labels.length; ++i )
        {       
            leftLabels[ i ] = labels[ i ].substring(0, labels[ i ].indexOf('^') );
            rightLabels[ i ] = labels[ i ].substring(labels[ i ].indexOf('^') + 1 , labels[ i ].length() );
        }
    }
    
    private void drawControlsList(Graphics g, int top)
    {
        // Column headers sit at x 60 and 230 on the top line. Rows start 50 px lower, 45 px apart:
        // with top 160, rows fall at 210, 255 and 300.
        menuFont.drawString( g, strings[ 0 ][ 19 ], 60, top, (byte) (Graphics.TOP | Graphics.LEFT) );
        menuFont.drawString( g, strings[ 0 ][ 20 ], 230, top, (byte) (Graphics.TOP | Graphics.LEFT) );
        
        for ( int i = 0; i < leftLabels.length; ++i )
        {
            textFont.drawString( g, leftLabels[ i ], 60, 50 + top + 45 * i, (byte) (Graphics.TOP | Graphics.LEFT) );
            textFont.drawString( g, rightLabels[ i ], 230, 50 + top + 45 * i, (byte) (Graphics.TOP | Graphics.LEFT) );
        }
    }
}
