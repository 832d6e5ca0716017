/*
 * Drives the whole game application as one full-screen canvas with its own loop thread. The
 * constructor shows the splash images and starts the thread. run() measures the screen, loads
 * fonts, config, scores, texts and images while it reports progress on the splash, and then loops
 * once per frameDelay: it waits for any paint in progress, handles at most one pending key, ticks
 * the game and asks for a repaint. The gameState value picks both the paint routine in paint() and
 * the key handler in processKeys(), and setState() switches screens and resets their redraw flags.
 * The painting and busy flags keep the loop thread and the paint callback from running the screen
 * code at the same time. Language, sound setting and player name are stored in the "GameConfig"
 * record store.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Serves as both the displayed canvas and the Runnable of the loop thread. The paint callback and
 * run() share painting, busy, needsRedraw and the per-screen layout fields below.
 */
public final class GameScreen extends FullCanvas implements Runnable
{
    private Init midlet = null;
    private GameScreen2 game = null;
    /**
     * Holds only the most recent key code, and 0 means none. keyPressed overwrites it, so several
     * keys pressed between two loop ticks collapse into the last one.
     */
    private int pendingKey = 0;
    /**
     * The run loop continues while this is non-null, and exitGame clears it to end the loop after
     * the current tick.
     */
    private Thread gameThread = null;
    /* graphics / resources */
    private Font titleFont = null;
    private Font textFont = null;
    /**
     * Font metrics and soft-key label widths are cached from textFont so drawSoftKeys need not
     * measure strings on every frame.
     */
    private int fontHeight = 0;
    private int spaceWidth = 0;
    private int menuLabelWidth = 0;
    private int okWidth = 0;
    private int cancelWidth = 0;
    /* backbuffer */
    private Image backBuffer = null;
    /**
     * Stays null on platforms that double-buffer themselves. When it is set, paint draws into it
     * and then copies the finished frame to the screen.
     */
    private Graphics backGraphics = null;
    /**
     * Full-screen off-screen image holding the static background of the menu, name entry and score
     * screens. Partial redraws restore a region by drawing it again under a narrowed clip.
     */
    public Image bgImage = null;
    public Graphics bgGraphics = null;
    /* subsysteme */
    public GameKeys keys = null;
    public HighScores scores = null;
    public BacklightController backlight = null;
    public TextBundle language = null;
    public SoundPlayer music = null;
    /* hilfe - und menu screens */
    private ScrollText helpPage = null;
    /* display */
    public Display display = null;
    private Displayable previousDisplayable = null;
    /**
     * Zero until run() reads the canvas size, which happens before loadResources, so every layout
     * calculation sees the real size.
     */
    public int canvasWidth, canvasHeight;
    /**
     * Target length of one loop tick in milliseconds: 100 outside the game, and game.frameDelay
     * while playing.
     */
    private int frameDelay = 100;
    /* init cache */
    private int loadProgress = 0;
    private String progressText = null;
    /**
     * Index into language.domains, persisted by saveConfig. It also serves as the cursor of the
     * language list.
     */
    private int languageIndex = 0;
    /**
     * Starts at -1 so the first visit to help always loads the text. It then records the language
     * the help page was laid out for.
     */
    private int lastHelpLanguage = -1;
    /**
     * Compared with languageIndex so the language list repaints its rows only when the selection
     * changes.
     */
    private int lastLanguage = 0;
    private int listOffsetY = 0;
    /**
     * Negative means the gap between language rows is not yet computed. It is computed once, on
     * the first list paint, and then kept.
     */
    private int rowGap = -1;
    /**
     * Sixteen grays rising to white and falling back. drawSelector steps through them each frame,
     * so the arrows appear to pulse.
     */
    private int[] arrowColors =
    {
            0x202020, 0x404040, 0x606060, 0x808080,
            0xA0A0A0, 0xC0C0C0, 0xE0E0E0, 0xF0F0F0,
            0xFFFFFF,
            0xF0F0F0, 0xE0E0E0, 0xC0C0C0, 0xA0A0A0,
            0x808080, 0x606060, 0x404040,
    };
    /**
     * The help scroll offset last painted, with -1 forcing a repaint. drawHelp repaints only when
     * helpPage.scrollOffset differs from it.
     */
    private int lastHelpPage = -1;
    /**
     * Splits a language change on the help screen across two paints: the first shows the wait
     * text, and the second does the slow text layout.
     */
    private boolean helpLoading = false;
    public Image menuBackground = null;
    public int menuBgX = 0;
    public int menuBgY = 0;
    /**
     * 0 is the main menu, 1 is the difficulty submenu. Both are shown as a single label that the
     * arrow keys cycle.
     */
    private int menuLevel = 0;
    /**
     * Main menu entries 0..6. It starts at 1 because entry 0, resume, is offered only when
     * hasSavedGame is set.
     */
    private int mainMenuIndex = 1;
    /**
     * Difficulty entries 0..2; 3 is the back entry.
     */
    private int difficultyIndex = 0;
    private String menuLabel = null;
    private int[] menuArrowColors =
    {
            0x202020, 0x404040, 0x606060, 0x808080,
            0xA0A0A0, 0xC0C0C0, 0xE0E0E0, 0xF0F0F0,
            0xFFFFFF,
            0xF0F0F0, 0xE0E0E0, 0xC0C0C0, 0xA0A0A0,
            0x808080, 0x606060, 0x404040,
    };
    /**
     * Zero means the menu label row is not yet computed. drawMainMenu computes it once from the
     * font and the background image.
     */
    private int menuLabelY = 0;
    private String menuText = null;
    private String cancelText = null;
    private String okText = null;
    /**
     * Selector state shared by the language list and the main menu. labelX and labelY place the
     * highlighted label, arrowCount is the number of arrows on each side, arrowOffset is the
     * one-pixel scroll phase and colorIndex is the color cycle phase.
     */
    private int arrowWidth = 0;
    private int arrowCount = 0;
    private int arrowOffset = 0;
    private int labelX = 0;
    private int labelY = 0;
    private int colorIndex = 0;
    private String currentLabel = null;
    /* gamestate */
    private int gameState = GameScreen.STATE_SPLASH;
    /**
     * Set only at the end of loadResources. onSplashDone ignores keys until then, and a second
     * loadResources call returns at once.
     */
    private boolean initialized = false;
    /**
     * Set for the length of paint(). run() yields while it is set, and processKeys skips its work,
     * so key handlers never change state during a paint.
     */
    private boolean painting = false;
    /**
     * Marks that the running game has already been told to redraw because the app lost or regained
     * focus. A new game start clears it.
     */
    private boolean engineSuspended = false;
    /*maintenance*/
    public boolean soundOn = false;
    /**
     * Set when a level is started from the difficulty submenu, and cleared by checkScore. The main
     * menu offers the resume entry only while it is true.
     */
    private boolean hasSavedGame = false;
    private boolean configLoaded = false;
    /**
     * setState sets this so that the next screen rebuilds its background into bgImage once, and
     * not on every frame.
     */
    private boolean needBackground = true;
    /**
     * One-shot flag that makes drawLanguageList paint only the wait message, used while a newly
     * chosen language is being applied.
     */
    private boolean showingWait = false;
    /**
     * Starts true so paint draws nothing until run() has measured the canvas. processKeys sets it
     * while a handler runs, which also blocks paint.
     */
    public boolean busy = true;
    /* taskqueue */
    public boolean needsRedraw = true;
    /**
     * Forces drawMainMenu to rebuild its label and background; setState sets it when entering the
     * menu.
     */
    private boolean redrawMenu = true;
    /* splash */
    private Image logoImage = null;
    private Image subLogoImage = null;

    /**
     * Stays 0 while resources load. drawSplash leaves the splash 1000 ms after loadResources sets
     * it.
     */
    private long splashStart = 0;
    private int playingMusicId = -1;
    /* title */
    private Image titleImage = null;
    /**
     * Set when the title screen starts; drawTitle shows the image until 3500 ms after it.
     */
    private long titleStart = 0;
    /* intro screen gimmics */
    private Font boldFont = null;
    private Image introImage = null;
    /* score scroll */
    private String scoresTitle = null;
    /**
     * Null means the formatted score rows must be rebuilt. Entering the score screen and leaving
     * it both clear it, so each visit shows current scores.
     */
    private StringBuffer[] scoreLines = null;
    /**
     * Also used by the name entry screen for its pulsing cursor and letter color.
     */
    private int[] scoreColors =
    {
            0x202020, 0x404040, 0x606060, 0x808080,
            0xA0A0A0, 0xC0C0C0, 0xE0E0E0, 0xF0F0F0,
            0xFFFFFF,
            0xF0F0F0, 0xE0E0E0, 0xC0C0C0, 0xA0A0A0,
            0x808080, 0x606060, 0x404040,
    };
    private int scoresTitleX = 0;
    private int colorPhase = 0;
    private int scoreRowWidth = 0;
    private int scoresTotalHeight = 0;
    /**
     * Vertical offset of the score list relative to scoreTop. It starts at scoreHeight, so the
     * list scrolls in from the bottom.
     */
    private int scrollY = -1;
    private int scrollDirection = 0; /* 0 = up, 1 = down */
    private int lineHeight = 0;
    private int scoreRowX = 0;
    private int scoreTop = 0;
    private int scoreHeight = 0;
    private int scoreRowLength = 0;
    private int dotWidthDiff = 0;
    /**
     * Digit count of the first, top score. Lower scores are left-padded with spaces to this width
     * so the digits line up.
     */
    private int scoreValueLength = 0;
    /* namenseingabe */
    private boolean saveRequested = false;
    private boolean savingName = false;
    private boolean redrawName = true;
    /**
     * Alphabet the name letters cycle through, read from the language text. Null makes
     * drawNameEntry redo its whole layout, and checkScore clears it for each new entry.
     */
    private String nameChars = null;
    private String nameTitle = null;
    private String nameGrats = null;
    private String playerName = "";
    private Font nameFont = null;
    private int titleX = 0;
    private int gratsX = 0;
    private int titleY = 0;
    private int gratsY = 0;
    private int newScore = 0;
    /**
     * cursorIndex is the selected letter slot (0..4). charIndex is that letter's position in
     * nameChars, kept in sync whenever the cursor moves.
     */
    private int cursorIndex = 0;
    private int charIndex = 0;
    private char[] nameBuffer = null;
    /**
     * Width of the widest alphabet letter, rounded up to an even number so each letter cell can be
     * centred and halved for the cursor chevrons.
     */
    private int letterWidth = 0;
    private int letterHeight = 0;
    private int letterGap = 0;
    private int nameStartX = 0;
    private int nameY = 0;
    private int evenLetterWidth = 0;
    /**
     * Distance of the cursor chevrons from the letter. It grows by one each frame and wraps back
     * to 2, which makes them pulse.
     */
    private int cursorPulse = 0;
    /* gamestates */
    private static final int STATE_SPLASH = 0;
    private static final int STATE_TITLE = 1;
    private static final int STATE_LANGUAGE = 2;
    private static final int STATE_MENU = 3;
    private static final int STATE_HELP = 4;
    private static final int STATE_GAME = 5;
    private static final int STATE_ENTERSCORE = 6;
    private static final int STATE_SHOWSCORE = 7;

    /* & this is manager gamescreen! ;) */
    public GameScreen(Init midlet, Display display)
    {
        super();
        this.midlet = midlet;
        this.display = display;
        // Remembered so exitGame can hand the display back to whatever was shown before the game.
        this.previousDisplayable = this.display.getCurrent();
        // The canvas is shown at once, but paint draws nothing until run() clears busy.
        this.display.setCurrent(this);
        /* splash anzeigen bis alles geladen ist */
        logoImage = loadImage("/de1.png");
        subLogoImage = loadImage("/de2.png");
        // The name is fixed at 5 letters; handleNameKey hard-codes the same bound for the cursor.
        nameBuffer = new char[5];
        // Created before the thread starts, because run() and loadResources read the game's values
        // and call it straight away.
        game = new GameScreen2(this);
        //do GC
        System.gc();
        /* spielthread starten */
        gameThread = new Thread(this);
        gameThread.start();
    } /* constructor */

    public final void run()
    {
        repaint();
        // Size is read on the loop thread before any layout; every screen computes its positions
        // from these two fields.
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        // Cleared before loading so the setProgress repaints made during loadResources can
        // actually draw the splash and its progress bar.
        busy = false;
        loadResources();
        /* dauerschleife */
        long time1, time2;
        // Ends only when exitGame sets gameThread to null.
        while (gameThread != null)
        {
            /* vorbereiten */
            time1 = System.currentTimeMillis();
            /* was soll passieren */
            /* warten bis alter frame fertig gemalt wurde */
            while (painting)
            {
                // Waits for the previous frame's paint to finish so key handling and the game tick
                // never overlap with drawing.
                Thread.yield();
            }
            /* zuerst die tasten abfragen */
            processKeys();
            /* dann das spiel */
            game.markFrameTime();
            /* neuen frame abschicken */
            repaint();
            /* warten bis es wieder zeit ist */
            if ((time2 = System.currentTimeMillis() - time1) < frameDelay)
            {
                try
                {
                    Thread.sleep(frameDelay - time2);
                }
                catch (Exception e)
                {
                    /* thread foobar? ok, ignorieren/abbrechen */
                }
            } /* warte auf den nchsten fall */
        } /* spielschleife */
    } /* run */

    private final void loadResources()
    {
        // Loading runs only once.
        if (initialized)
        {
            return;
        }
        textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        spaceWidth = textFont.charWidth(' ');
        fontHeight = textFont.getHeight();
        /* schriftarten auswaehlen */
        if (canvasHeight > 120 && canvasWidth > 120)
        {
            if (canvasHeight > 230 && canvasWidth > 230)
            {
                /* grosse schrift */
                titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
                boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
                nameFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
            }
            else
            {
                /* mittlere schrift */
                titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                nameFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
            }
        }
        else
        {
            /* kleine schrift :) */
            titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            nameFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        }
        setProgress(0, "[init Menu]");
        configLoaded = loadConfig();
        setProgress(5, "[init Menu]");
        music = new SoundPlayer(1 + game.speedSteps);
        // Mutes the player only when a config was actually read with sound off. Without a config
        // the player stays unmuted although soundOn is false.
        if (configLoaded && !soundOn)
        {
            music.setMuted(true);
        }
        setProgress(10, "[init Menu]");
        // Intermediate steps scale with game.setupProgress. Because setProgress drops values below
        // the current one, a setupProgress of 50 gives 7 and 10, which are ignored after 10, and
        // then 12, 15 and so on.
        setProgress((game.setupProgress * 15) / 100, "[init Device]");
        backlight = new BacklightController(this.display);
        backlight.setBacklight(true);
        setProgress((game.setupProgress * 20) / 100, "[init Device]");
        // The back buffer is created only when the platform does not double-buffer the canvas
        // itself.
        if (!isDoubleBuffered())
        {
            backBuffer = Image.createImage(canvasWidth, canvasHeight);
            backGraphics = backBuffer.getGraphics();
        }
        setProgress((game.setupProgress * 25) / 100, "[init Device]");
        keys = new GameKeys(this);
        setProgress((game.setupProgress * 30) / 100, "[reading Scores]");
        scores = new HighScores("GameScores", 10);
        setProgress((game.setupProgress * 40) / 100, "[reading Scores]");
        // An empty table is handed to the game to be initialised. drawScores reads scoreLines[0],
        // so it needs at least one entry.
        if (scores.entryCount() == 0)
        {
            setProgress((game.setupProgress * 50) / 100, "[init Scores]");
            game.initHighScores(10);
        }
        setProgress((game.setupProgress * 60) / 100, "[loading Language]");
        language = new TextBundle("/t");
        setProgress((game.setupProgress * 70) / 100, "[loading Language]");
        // A saved language is applied only if its index is still in range. Otherwise the default
        // domain stays, and the splash or title exit sends the user to the language list when
        // there is a choice.
        if (configLoaded && languageIndex < language.getDomainCount())
        {
            language.setDomain((String)language.domains.elementAt(languageIndex));
        }
        helpPage = new ScrollText();
        setProgress((game.setupProgress * 80) / 100, "[loading Images]");
        menuBackground = loadImage("/m.png");
        // The intro background shares the menu image; the line below retries the load if that
        // image was missing.
        introImage = menuBackground;
        setProgress((game.setupProgress * 90) / 100, "[loading Images]");
        titleImage = loadImage("/v.png");
        setProgress(game.setupProgress, "[loading Images]");
        if (introImage == null)
        {
            introImage = loadImage("/m.png");
        }
        // Off-screen background for the menu, name entry and score screens, sized to the full
        // canvas.
        bgImage = Image.createImage(canvasWidth, canvasHeight);
        bgGraphics = bgImage.getGraphics();
        game.loadResources();
        // The arrow step is the wider of '>' and '<', so the selector spaces its arrows evenly in
        // either direction.
        arrowWidth = titleFont.charWidth('>');
        if (arrowWidth < titleFont.charWidth('<'))
        {
            arrowWidth = titleFont.charWidth('<');
        }
        // A non-null empty message makes drawSplash still paint its white bottom bar, but with no
        // text.
        setProgress(100, "");
        System.gc();
        // Set last, so the one-second splash timer starts only after everything has loaded.
        splashStart = System.currentTimeMillis();
        initialized = true;
    } /* loadResources */

    /**
     * Reads record 1, which holds the language index (int), the sound flag (boolean) and the
     * player name (UTF), in that order. It returns true only if all three were read. A read that
     * fails partway leaves the fields read so far changed.
     */
    private final boolean loadConfig()
    {
        RecordStore store = null;
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        boolean result = false;
        int numRecords;
        try
        {
            // Passing true creates the store when it is missing, so a first run gets an empty
            // store and returns false.
            store = RecordStore.openRecordStore("GameConfig", true);
            numRecords = store.getNumRecords();
        }
        catch (Exception e)
        {
            // The store never opened, so there is nothing to close.
            return (false);/* rms failure */
        }
        // An empty store leaves result false, which keeps the defaults and makes the language
        // choice appear at start-up.
        if (numRecords != 0)
        {
            try
            {
                bis = new ByteArrayInputStream(store.getRecord(1));
                dis = new DataInputStream(bis);
                languageIndex = dis.readInt();
                soundOn = dis.readBoolean();
                playerName = dis.readUTF();
                result = true;
            }
            catch (Exception e)
            {
                /* broken config record */
            }
        }
        try
        {
            // Reached after every successful open, whether or not the record could be read.
            store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
        return (result);
    } /* loadConfig */

    /**
     * Deletes the whole store and writes it again with one record. In a fresh store the first
     * added record gets id 1, which is the id loadConfig reads. Write order must match
     * loadConfig's read order.
     */
    private final void saveConfig()
    {
        RecordStore store = null;
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;
        boolean failed = false;
        try
        {
            // A missing store throws here, which is expected on the first save.
            RecordStore.deleteRecordStore("GameConfig");
        }
        catch (Exception e)
        {
            /* file does not exist */
        }
        try
        {
            store = RecordStore.openRecordStore("GameConfig", true);
        }
        catch (Exception e)
        {
            return;/* out of space or rms failure */
        }
        bos = new ByteArrayOutputStream();
        dos = new DataOutputStream(bos);
        try
        {
            dos.writeInt(languageIndex);
            dos.writeBoolean(soundOn);
            dos.writeUTF(playerName);
        }
        catch (Exception e)
        {
            failed = true;
        }
        // The record is added only when all three values were written; all failures are silent.
        if (failed == false)
        {
            byte[] buffer = bos.toByteArray();
            try
            {
                store.addRecord(buffer, 0, buffer.length);
            }
            catch (Exception e)
            {
                /* out of record space? */
            }
        }
        try
        {
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            /* error saving recststore? */
        }
    } /* saveConfig */

    /***
     ***
     *** LOW LEVEL STUFF
     ***
     ***/
    /* cleanup spielvariablen */
    /* verlasst diesen sauberen ort und kommt nur wieder wenn ihr wollt!!! */
    private final void exitGame()
    {
        /* alle streams schliessen */
        music.stop(0);
        /* display freigeben */
        display.setCurrent(previousDisplayable);
        // Clearing the thread reference ends the run loop after its current tick, before the
        // MIDlet reports itself destroyed.
        gameThread = null;
        midlet.notifyDestroyed();
    } /* exitGame */

    /***
     ***
     *** GUI UTILS
     ***
     ***/
    /* bild ohne exception laden */
    public final Image loadImage(String fileName)
    {
        // Returns null when the image is missing or cannot be decoded; every caller either checks
        // for null or passes the result to code that does.
        Image retValue = null;
        try
        {
            retValue = Image.createImage(fileName);
        }
        catch (Exception e)
        {
            /* handle errors? */
        }
        return (retValue);
    } /* loadImage */

    /* ladefortschritt updaten */
    public final void setProgress(int progress, String message)
    {
        // Progress only moves forward. A call with 7 after 10 is ignored along with its message,
        // and values above 100 are clamped to 100.
        if (progress < loadProgress)
        {
            return;
        }
        if (progress > 100)
        {
            progress = 100;
        }
        loadProgress = progress;
        progressText = message;
        // Only asks for a repaint; while busy is true paint ignores it.
        repaint();
    } /* setProgress */

    /* highscore anzeigen */
    public final void checkScore(boolean gameOver, int score)
    {
        // Any finished or interrupted game drops the resume entry from the main menu.
        hasSavedGame = false;
        if (gameOver)
        {
            // A non-zero rank means the score qualifies for the table. The name entry fields are
            // reset, and clearing nameChars makes drawNameEntry reload its texts and layout in the
            // current language.
            if (scores.rankOf(score) != 0)
            {
                cursorIndex = 0;
                nameChars = null;
                savingName = false;
                saveRequested = false;
                newScore = score;
                /* namen eingeben */
                setState(STATE_ENTERSCORE);
            }
            else
            {
                setState(STATE_SHOWSCORE);
            }
        }
        else
        {
            setState(STATE_MENU);
        }
    } /* checkScore */

    /***
     ***
     *** GUI COODINATORS
     ***
     ***/
    public final void setState(int newState)
    {
        // Re-entering the current state does nothing, so its redraw flags and cached texts stay as
        // they are.
        if (gameState == newState)
        {
            return;
        }
        // Every real state change makes the next screen rebuild its background once.
        needBackground = true;
        /* make sure text/images are loaded, if needed */
        if (newState == STATE_GAME)
        {
            // Texts and widths for the soft-key labels are fetched on entry, in the language
            // active at that moment.
            menuText = language.getText("menu");
            menuLabelWidth = textFont.stringWidth(menuText);
        }
        if (newState == STATE_ENTERSCORE)
        {
            okText = language.getText("menu_ok");
            cancelText = language.getText("menu_cancel");
            okWidth = textFont.stringWidth(okText);
            cancelWidth = textFont.stringWidth(cancelText);
        }
        if (newState == STATE_MENU)
        {
            redrawMenu = true;
        }
        if (newState == STATE_SHOWSCORE)
        {
            // Forces drawScores to rebuild its rows so a just-added score appears.
            scoreLines = null;
        }
        gameState = newState;
        needsRedraw = true;
        if (gameState == STATE_GAME)
        {
            // The game sets its own tick rate; all other screens run at 100 ms.
            frameDelay = game.frameDelay;
        }
        else
        {
            frameDelay = 100;
        }
        System.gc();
    } /* setState */

    /**
     * Called by the platform when the canvas is hidden. During play the game is told to redraw,
     * and engineSuspended makes sure this happens once.
     */
    public final void hideNotify()
    {
        /* user switched applications */
        if (gameState == STATE_GAME && engineSuspended == false)
        {
            /* immediately safe game state */
            game.requestRedraw();
            engineSuspended = true;
        }
    } /* hideNotify */

    /**
     * Called when the canvas is shown again. Every screen gets a full repaint, and a running game
     * is interrupted into the main menu, from which the resume entry continues it.
     */
    public final void showNotify()
    {
        needsRedraw = true;
        /* user switched prev. running applications back to focus */
        if (gameState == STATE_GAME)
        {
            if (engineSuspended == false)
            {
                /* immediately safe game state */
                game.requestRedraw();
                engineSuspended = true;
            }
            /* show menu */
            setState(STATE_MENU);
        }
    } /* showNotify */

    /***
     ***
     *** MAIN PAINT HANDLER
     ***
     ***/
    public final void paint(Graphics g)
    {
        // Skips the frame if a paint is already running or a key handler or loading is busy, so
        // screen code runs on one side at a time.
        if (painting || busy)
        {
            return;
        }
        painting = true;
        Graphics localGraphics;
        // Draws into the back buffer when the platform needs one, or straight onto the screen
        // otherwise.
        if (backBuffer != null)
        {
            localGraphics = backGraphics;
        }
        else
        {
            localGraphics = g;
        }
        // Every screen starts from the title font; screens that need another font set it
        // themselves.
        if (titleFont != null)
        {
            localGraphics.setFont(titleFont);
        }
        // Resets the clip because the score and name screens narrow it during their partial
        // redraws.
        localGraphics.setClip(0, 0, canvasWidth, canvasHeight);
        switch (gameState)
        {
            case STATE_SPLASH:
                drawSplash(localGraphics);
                break;
            case STATE_TITLE:
                drawTitle(localGraphics);
                break;
            case STATE_LANGUAGE:
                drawLanguageList(localGraphics);
                break;
            case STATE_MENU:
                drawMainMenu(localGraphics);
                break;
            case STATE_HELP:
                drawHelp(localGraphics);
                break;
            case STATE_GAME:
                drawGame(localGraphics);
                break;
            case STATE_ENTERSCORE:
                drawNameEntry(localGraphics);
                drawSoftKeys(localGraphics);
                break;
            case STATE_SHOWSCORE:
                drawScores(localGraphics);
                break;
            default:
                localGraphics.setColor(0, 0, 0);
                localGraphics.fillRect(0, 0, canvasWidth, canvasHeight);
                localGraphics.setColor(0, 255, 0);
                String msg = "Warning: Unknown GameState";
                localGraphics.drawString(msg, (canvasWidth - localGraphics.getFont().stringWidth(msg)) / 2, (canvasHeight - localGraphics.getFont().getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                break;
        }
        /* swap to backbuffer if needed */
        if (backBuffer != null)
        {
            g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        /* release paint lock */
        painting = false;
    } /* paint */

    /***
     ***
     *** GUI UTILITIES
     ***
     ***/
    private final void drawSoftKeys(Graphics g)
    {
        /* menu button => game menu */
        if (gameState == STATE_GAME)
        {
            // A red rounded box in the bottom-right corner, one space wider than the menu label,
            // with the text inset by half a space. For example, a 30 px label, a 4 px space and a
            // 176 px screen give a box from x 142, 34 px wide, and text at x 144.
            g.setFont(textFont);
            /* indicate softkeys */
            /* menu on right softkey always */
            g.setColor(0xFF0000);
            g.fillRoundRect(canvasWidth - menuLabelWidth - spaceWidth, canvasHeight - fontHeight, menuLabelWidth + spaceWidth, fontHeight, 5, 5);
            g.setColor(0xFFFFFF);
            g.drawString(menuText, (canvasWidth - menuLabelWidth - spaceWidth / 2), (canvasHeight - fontHeight), Graphics.TOP | Graphics.LEFT);
        }
        /* submit on fire/left softkey */
        if (gameState == STATE_ENTERSCORE)
        {
            // Both buttons take the width of the wider label plus one space, so they match. Each
            // label is centred inside its box: cancel on the right, OK on the left.
            int buttonWidth;
            /* choose wider button */
            if (cancelWidth > okWidth)
            {
                buttonWidth = (cancelWidth + spaceWidth);
            }
            else
            {
                buttonWidth = (okWidth + spaceWidth);
            }
            g.setFont(textFont);
            /* indicate softkeys */
            /* back on right softkey always */
            g.setColor(0xFF0000);
            g.fillRoundRect(canvasWidth - buttonWidth, canvasHeight - fontHeight, buttonWidth, fontHeight, 5, 5);
            g.setColor(0xFFFFFF);
            g.drawString(cancelText, canvasWidth - buttonWidth + (buttonWidth - cancelWidth) / 2, (canvasHeight - fontHeight), Graphics.TOP | Graphics.LEFT);
            /* submit on left */
            g.setColor(0xFF0000);
            g.fillRoundRect(0, canvasHeight - fontHeight, buttonWidth, fontHeight, 5, 5);
            /* indicate softkeys */
            g.setColor(0xFFFFFF);
            g.drawString(okText, (buttonWidth - okWidth) / 2, (canvasHeight - fontHeight), Graphics.TOP | Graphics.LEFT);
        }
    } /* drawSoftKeys */

    /***
     ***
     *** SCREEN PAINT HANDLERS
     ***
     ***/
    /* draw game-screen */
    private final void drawGame(Graphics g)
    {
        /* daten zeichnen */
        boolean didUpdate = game.paint(g, needsRedraw);
        if (didUpdate || needsRedraw)
        {
            drawSoftKeys(g);
        }
        needsRedraw = false;
        // Refreshed every frame in case the game has changed its speed.
        frameDelay = game.frameDelay;
    } /* drawGame */

    /* splash screen */
    private final void drawSplash(Graphics g)
    {
        // Once loading has finished and one second has passed, the splash hands over to the next
        // screen and draws nothing more.
        if (splashStart != 0 && splashStart + 1000 < System.currentTimeMillis())
        {
            startAfterSplash();
            return;
        }
        if (needsRedraw)
        {
            /* clear background */
            needsRedraw = false;
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
        }
        if (logoImage != null)
        {
            // The logo and the second image are centred as one block with a 3 px gap between them.
            g.drawImage(logoImage, (canvasWidth - logoImage.getWidth()) / 2, (canvasHeight - (logoImage.getHeight() + subLogoImage.getHeight() + 3)) / 2, Graphics.TOP | Graphics.LEFT);
        }
        if (subLogoImage != null && loadProgress != 0)
        {
            // The second image is revealed through a centred clip whose width is loadProgress
            // percent of the image. For example, 50 % of an 80 px image shows its middle 40 px.
            int progressWidth = (loadProgress * subLogoImage.getWidth()) / 100;
            g.setClip((canvasWidth - progressWidth) / 2, (canvasHeight - (logoImage.getHeight() + subLogoImage.getHeight() + 3)) / 2 + logoImage.getHeight() + 3, progressWidth, subLogoImage.getHeight());
            g.drawImage(subLogoImage, (canvasWidth - subLogoImage.getWidth()) / 2, (canvasHeight - (logoImage.getHeight() + subLogoImage.getHeight() + 3)) / 2 + logoImage.getHeight() + 3, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, canvasWidth, canvasHeight);
        if (progressText != null)
        {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.setColor(0xFFFFFF);
            // The progress text sits on a white bar along the bottom edge, drawn in the small
            // system font.
            g.fillRect(0, (canvasHeight - g.getFont().getHeight()), canvasWidth, g.getFont().getHeight());
            g.setColor(0x000000);
            g.drawString(progressText, ((canvasWidth - g.getFont().stringWidth(progressText)) / 2), (canvasHeight - g.getFont().getHeight()), Graphics.TOP | Graphics.LEFT);
        }
    } /* drawSplash */

    /* title screen */
    private final void drawTitle(Graphics g)
    {
        // The title image stays up until 3500 ms after titleStart. A titleStart of 0 keeps it
        // showing, and a missing image skips straight to the next screen.
        if (titleImage != null && (titleStart == 0 || titleStart + 3500 >= System.currentTimeMillis()))
        {
            if (needsRedraw)
            {
                /* clear background */
                needsRedraw = false;
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, canvasWidth, canvasHeight);
            }
            g.drawImage(titleImage, (canvasWidth - titleImage.getWidth()) / 2, (canvasHeight - titleImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            showAfterTitle();
        }
    } /* drawTitle */

    /* language list */
    private final void drawLanguageList(Graphics g)
    {
        String s;
        Font font = g.getFont();
        int charHeight = font.getHeight();
        // One-shot wait screen, drawn when a language is chosen. The text comes from the newly set
        // domain, so it already appears in the chosen language.
        if (showingWait)
        {
            showingWait = false;
            /* portable color approximation */
            g.setColor(0xAC122C);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.setColor(0xFFFFFF);
            s = language.getText("wait");
            g.drawString(s, ((canvasWidth - g.getFont().stringWidth(s)) / 2), ((canvasHeight - g.getFont().getHeight()) / 2), Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (needsRedraw || languageIndex != lastLanguage)
        {
            int rows = language.getDomainCount();
            Vector domains = language.domains;
            lastLanguage = languageIndex;
            needsRedraw = false;
            if (rowGap < 0)
            {
                // Spreads the rows over the screen height and clamps the gap between 0 and one
                // text row. For example, height 208, row height 16 and 4 rows give (208-64)/3 =
                // 48, which is clamped to 16, and a top offset of (208-64-48)/2 = 48. The shown
                // ways into this screen require more than one domain, so rows - 1 is at least 1.
                rowGap = (canvasHeight - (charHeight * rows)) / (rows - 1);
                if (rowGap > charHeight)
                {
                    rowGap = charHeight;
                }
                else
                    if (rowGap < 0)
                    {
                        rowGap = 0;
                    }
                listOffsetY = (canvasHeight - (charHeight * rows) - (rows - 1) * rowGap) / 2;
                if (listOffsetY < 0)
                {
                    listOffsetY = 0;
                }
            }
            /* portable color approximation */
            g.setColor(0xAC122C);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.setColor(0xFFFFFF);
            String name = null;
            for (int i = 0; i < rows; i++)
            {
                name = (String)domains.elementAt(i);
                // The selected row is not drawn here; only its position is stored, and
                // drawSelector draws it with arrows on every frame. arrowCount is enough arrows to
                // reach from the screen edge to the label.
                if (i == languageIndex)
                {
                    labelX = ((canvasWidth - font.stringWidth(name)) / 2);
                    labelY = (listOffsetY + i * (charHeight + rowGap));
                    arrowCount = (labelX / arrowWidth) + 1;
                    currentLabel = name;
                }
                else
                {
                    /* draw shadow */
                    g.setColor(0x202020);
                    /* tiny shadow */
                    g.drawString(name, ((canvasWidth - font.stringWidth(name)) / 2) - 1, (listOffsetY + i * (charHeight + rowGap)) - 1, Graphics.TOP | Graphics.LEFT);
                    /* white text */
                    g.setColor(0xFFFFFF);
                    g.drawString(name, ((canvasWidth - font.stringWidth(name)) / 2), (listOffsetY + i * (charHeight + rowGap)), Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        // A text color of -1 lets the selected label take the cycling arrow color.
        drawSelector(g, arrowColors, -1, 0x202020, false);
    } /* drawLanguageList */

    /**
     * Builds the single visible menu label from the menu level and index, and sets needsRedraw so
     * drawMainMenu picks it up on the next paint.
     */
    private final void updateMenuLabel()
    {
        needsRedraw = true;
        if (menuLevel == 0)
        {
            switch (mainMenuIndex)
            {
                case (0):
                    // Without a saved game, entry 0 is moved to 1 and falls through into case 1,
                    // so the start label appears.
                    if (hasSavedGame)
                    {
                        menuLabel = language.getText("menu_resume");
                        break;
                    }
                    else
                    {
                        mainMenuIndex = 1;
                    }
                case (1):
                    menuLabel = language.getText("menu_start");
                    break;
                case (2):
                    menuLabel = language.getText("menu_help");
                    break;
                case (3):
                    // The sound entry shows its current on/off state from the language texts.
                    menuLabel = language.getText("menu_sound") + " " + ((soundOn == true) ? language.getText("on") : language.getText("off"));
                    break;
                case (4):
                    menuLabel = language.getText("menu_scores");
                    break;
                case (5):
                    menuLabel = language.getText("menu_language");
                    break;
                case (6):
                    menuLabel = language.getText("menu_quit");
                    break;
            }
        }
        else
            if (menuLevel == 1)
            {
                switch (difficultyIndex)
                {
                    case (0):
                        menuLabel = language.getText("menu_easy");
                        break;
                    case (1):
                        menuLabel = language.getText("menu_medium");
                        break;
                    case (2):
                        menuLabel = language.getText("menu_hard");
                        break;
                    case (3):
                        menuLabel = language.getText("menu_back");
                        break;
                }
            }
    } /* updateMenuLabel */

    /**
     * Draws the selected label between two rows of arrows that scroll one pixel per frame toward
     * or away from it, colored in a running gradient. With labelX 50 and arrowWidth 8, arrowCount
     * is 7 and the left row starts at 50 - 8 - 4 - 56 = -18, just off screen. reverseArrows flips
     * both the glyphs and the scroll direction.
     */
    private final void drawSelector(Graphics g, int[] colors, int textColor, int shadowColor, boolean reverseArrows)
    {
        int i = colorIndex;
        // The left row ends one and a half arrow widths before the label.
        int x = labelX - arrowWidth - (arrowWidth / 2) - arrowCount * arrowWidth;
        /* one pixel per tick */
        if (++colorIndex >= colors.length)
        {
            colorIndex = 0;
        }
        // arrowOffset wraps within one arrow width, so the row appears to scroll endlessly.
        if (reverseArrows)
        {
            if (++arrowOffset >= arrowWidth)
            {
                arrowOffset = 0;
            }
        }
        else
        {
            if (--arrowOffset < 0)
            {
                arrowOffset = arrowWidth - 1;
            }
        }
        int loops;
        for (loops = 0; loops < arrowCount; loops++)
        {
            // Each arrow takes the next color from the cycle, moving backward or forward through
            // it to match the arrow direction.
            if (reverseArrows)
            {
                if (--i < 0)
                {
                    i = colors.length - 1;
                }
                g.setColor(colors[i]);
                g.drawChar('>', x + loops * arrowWidth + arrowOffset, labelY, Graphics.TOP | Graphics.LEFT);
            }
            else
            {
                i++;
                if (i >= colors.length)
                {
                    i = 0;
                }
                g.setColor(colors[i]);
                g.drawChar('<', x + loops * arrowWidth + arrowOffset, labelY, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (shadowColor != -1)
        {
            /* draw black shadow */
            g.setColor(shadowColor);
            g.drawString(currentLabel, labelX - 1, labelY - 1, Graphics.TOP | Graphics.LEFT);
        }
        if (textColor != -1)
        {
            g.setColor(textColor);
        }
        else
        {
            // Without a fixed text color, the label continues the gradient from where the left
            // arrows stopped.
            g.setColor(colors[i]);
        }
        g.drawString(currentLabel, labelX, labelY, Graphics.TOP | Graphics.LEFT);
        // The right row starts one and a half arrow widths past the label's right edge. The label
        // is centred, so that edge is at canvasWidth - labelX.
        x = (canvasWidth) - labelX + arrowWidth + (arrowWidth / 2);
        for (loops = 0; loops < arrowCount; loops++)
        {
            /* one pixel per tick */
            /* draw > and < arrow */
            if (reverseArrows)
            {
                g.setColor(colors[i]);
                g.drawChar('<', x + loops * arrowWidth - arrowOffset, labelY, Graphics.TOP | Graphics.LEFT);
                if (++i >= colors.length)
                {
                    i = 0;
                }
            }
            else
            {
                g.setColor(colors[i]);
                g.drawChar('>', x + loops * arrowWidth - arrowOffset, labelY, Graphics.TOP | Graphics.LEFT);
                if (--i < 0)
                {
                    i = colors.length - 1;
                }
            }
        }
    } /* drawSelector */

    private final void drawMainMenu(Graphics g)
    {
        // Rebuilds the menu when the state was just entered, when a key handler has changed the
        // label through updateMenuLabel, or when no label exists yet.
        if (redrawMenu || needsRedraw || menuLabel == null)
        {
            // The background image is centred on black in bgImage once per visit to the menu.
            if (needBackground)
            {
                needBackground = false;
                bgGraphics.setColor(0x000000);
                bgGraphics.fillRect(0, 0, canvasWidth, canvasHeight);
                if (menuBackground != null)
                {
                    menuBgX = (canvasWidth - menuBackground.getWidth()) / 2;
                    menuBgY = (canvasHeight - menuBackground.getHeight()) / 2;
                    bgGraphics.drawImage(menuBackground, menuBgX, menuBgY, Graphics.TOP | Graphics.LEFT);
                }
            }
            updateMenuLabel();
            // Forces drawBottle below to draw completely after a rebuild, before the flag is
            // cleared.
            needsRedraw = true;
            redrawMenu = false;
            if (menuLabelY == 0)
            {
                if (menuBackground != null)
                {
                    // Computed once: 3 px plus one text row above the bottom of the centred
                    // background, and kept on screen. For example, height 208 and a 176 px image
                    // give a bottom edge of 192, and with a 16 px font the label row is 173.
                    menuLabelY = ((((canvasHeight - menuBackground.getHeight()) / 2) + menuBackground.getHeight()) - 3 - g.getFont().getHeight());
                }
                else
                {
                    menuLabelY = (canvasHeight - 3 - g.getFont().getHeight());
                }
                if (menuLabelY + g.getFont().getHeight() > canvasHeight)
                {
                    menuLabelY = (canvasHeight - g.getFont().getHeight());
                }
            }
            labelX = (((canvasWidth) - g.getFont().stringWidth(menuLabel)) / 2);
            labelY = menuLabelY;
            arrowCount = (labelX / arrowWidth) + 1;
            currentLabel = menuLabel;
            // The stored background is drawn only on rebuilds; other frames repaint just the
            // bottle and the selector.
            g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        game.drawBottle(g, needsRedraw, labelY);
        g.setClip(0, 0, canvasWidth, canvasHeight);
        needsRedraw = false;
        drawSelector(g, menuArrowColors, 0xFFFFFF, 0x202020, true);
    } /* drawMainMenu */

    private final void drawHelp(Graphics g)
    {
        // A language change loads the help text over two paints: the first returns after showing
        // the wait message, and the next one lays out the text.
        if (lastHelpLanguage != languageIndex)
        {
            if (helpLoading == false)
            {
                helpLoading = true;
                /* notify user the language is switching */
                /* portable color approximation */
                g.setColor(0x800C0D);
                g.fillRect(0, 0, canvasWidth, canvasHeight);
                g.setColor(0xEAECF2);
                String s;
                s = language.getText("wait");
                g.drawString(s, ((canvasWidth - g.getFont().stringWidth(s)) / 2), ((canvasHeight - g.getFont().getHeight()) / 2), Graphics.TOP | Graphics.LEFT);
                return;
            }
            else
            {
                helpLoading = false;
            }
            /* load help text */
            lastHelpLanguage = languageIndex;
            lastHelpPage = -1;
            helpPage.clear();
            helpPage.addText(language.getText("help"));
            // The help font size follows the screen tiers: large above 230 px, medium above 120
            // px, small otherwise. The smallest screens also drop the top margin.
            if (canvasHeight > 100 && canvasWidth > 100)
            {
                if (canvasHeight > 120 && canvasWidth > 120)
                {
                    if (canvasHeight > 230 && canvasWidth > 230)
                    {
                        helpPage.layout(8, 8, canvasWidth - 8, canvasHeight - 8, Font.SIZE_LARGE);
                    }
                    else
                    {
                        helpPage.layout(8, 8, canvasWidth - 8, canvasHeight - 8, Font.SIZE_MEDIUM);
                    }
                }
                else
                {
                    helpPage.layout(8, 8, canvasWidth - 8, canvasHeight - 8, Font.SIZE_SMALL);
                }
            }
            else
            {
                helpPage.layout(8, 0, canvasWidth - 8, canvasHeight - 1, Font.SIZE_SMALL);
            }
        }
        // Repaints only on a forced redraw or after the page has been scrolled.
        if (needsRedraw || lastHelpPage != helpPage.scrollOffset)
        {
            lastHelpPage = helpPage.scrollOffset;
            needsRedraw = false;
            /* portable color approximation */
            g.setColor(0x800C0D);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.setColor(0xEAECF2);
            helpPage.paint(g, true, true);
        }
    } /* drawHelp */

    /***
     ***
     *** HIGHSCORE STUFF
     ***
     ***/
    private final int indexOfChar(char c)
    {
        for (int i = 0; i < nameChars.length(); i++)
        {
            if (nameChars.charAt(i) == c)
            {
                return (i);
            }
        }
        return (0);
    } /* indexOfChar */

    /* startscreen */
    private final void drawIntro(Graphics bgGraphics)
    {
        /* leere seite */
        bgGraphics.setColor(0x000000);
        bgGraphics.fillRect(0, 0, canvasWidth, canvasHeight);
        if (introImage != null)
        {
            bgGraphics.drawImage(introImage, (canvasWidth - introImage.getWidth()) / 2, (canvasHeight - introImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
    } /* drawIntro */

    /* give user your name */
    private final void drawNameEntry(Graphics g)
    {
        g.setFont(nameFont);
        // Layout runs once after each checkScore. The 5 letter slots are filled from the saved
        // player name and padded with the first alphabet character.
        if (nameChars == null)
        {
            nameChars = language.getText("score_chars");
            nameTitle = language.getText("score_title");
            nameGrats = language.getText("score_grats");
            int i;
            for (i = 0; i < nameBuffer.length && i < playerName.length(); i++)
            {
                nameBuffer[i] = playerName.charAt(i);
            }
            for (; i < nameBuffer.length; i++)
            {
                nameBuffer[i] = nameChars.charAt(0);
            }
            charIndex = indexOfChar(nameBuffer[cursorIndex]);
            letterWidth = 0;
            for (int k = 0; k < nameChars.length(); k++)
            {
                int next = nameFont.charWidth(nameChars.charAt(k));
                if (next > letterWidth)
                {
                    letterWidth = next;
                }
            }
            // An odd width is rounded up to even so the cell and the chevrons can be split in half
            // exactly.
            if ((letterWidth & 0x01) != 0)
            {
                letterWidth++;
            }
            letterHeight = nameFont.getHeight();
            evenLetterWidth = letterWidth;
            evenLetterWidth &= ~0x01;
            /* center name string */
            letterGap = (canvasWidth - letterWidth * nameBuffer.length - 2 * letterWidth);
            if (letterGap > 0)
            {
                letterGap /= (nameBuffer.length - 1);
                if (letterGap > letterWidth)
                {
                    letterGap = letterWidth;
                }
            }
            else
            {
                letterGap = 0;
            }
            nameStartX = (canvasWidth - letterWidth * nameBuffer.length - letterGap * (nameBuffer.length - 1)) / 2;
            titleX = (canvasWidth - titleFont.stringWidth(nameTitle)) / 2;
            gratsX = (canvasWidth - titleFont.stringWidth(nameGrats)) / 2;
            // Screens under 100 px centre a block five letters tall with the title on row 0, the
            // congratulation text on row 1 and the name on row 3. Taller screens put the name at
            // two thirds of the height, the title halfway down the space above it less two rows,
            // and the congratulation text between them.
            if (canvasHeight < 100)
            {
                nameY = ((canvasHeight - (5 * letterHeight)) / 2) + 3 * letterHeight;
                titleY = nameY - 3 * letterHeight;
                gratsY = nameY - 2 * letterHeight;
            }
            else
            {
                nameY = (canvasHeight * 2) / 3;
                titleY = (nameY - 2 * letterHeight) / 2;
                gratsY = ((nameY - titleY) - letterHeight) / 2 + titleY;
            }
        }
        // First paint after the fire key: it shows the wait text and arms savingName. The slow
        // saving is left for the next paint so the message is on screen first.
        if (saveRequested)
        {
            saveRequested = false;
            savingName = true;
            g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            String s = language.getText("wait");
            g.setFont(boldFont);
            g.setColor(0x202020);
            g.drawString(s, (-1 + ((canvasWidth - g.getFont().stringWidth(s)) / 2)), (-1 + ((canvasHeight - g.getFont().getHeight()) / 2)), Graphics.TOP | Graphics.LEFT);
            g.setColor(0xFFFFFF);
            g.drawString(s, ((canvasWidth - g.getFont().stringWidth(s)) / 2), ((canvasHeight - g.getFont().getHeight()) / 2), Graphics.TOP | Graphics.LEFT);
            return;
        }
        else
            if (savingName)
            {
                /* save the score */
                savingName = false;
                // The config keeps the full 5-character name with padding, while the score table
                // gets it trimmed.
                playerName = new String(nameBuffer);
                saveConfig();
                scores.addScore(playerName.trim(), newScore);
                scores.save(true);
                setState(STATE_SHOWSCORE);
                return;
            }
        // A full redraw rebuilds the background and redraws everything. Other frames clip to the
        // name row with the chevrons above and below it.
        if (needsRedraw)
        {
            if (needBackground)
            {
                needBackground = false;
                drawIntro(bgGraphics);
            }
            needsRedraw = false;
            redrawName = true;
            g.setClip(0, 0, canvasWidth, canvasHeight);
        }
        else
        {
            g.setClip((nameStartX - letterWidth), (nameY - letterHeight), letterWidth * (nameBuffer.length + 2) + (nameBuffer.length - 1) * letterGap, 3 * nameFont.getHeight());
        }
        // After a letter or cursor change all letters are redrawn with a 1 px dark shadow;
        // otherwise only the cursor cell is restored from the background before the cursor is
        // drawn again.
        if (redrawName)
        {
            redrawName = false;
            g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xFFFFFF);
            for (int i = 0; i < nameBuffer.length; i++)
            {
                int charGap = (letterWidth - nameFont.charWidth(nameBuffer[i])) / 2 + 1;
                g.setColor(0x202020);
                g.drawChar(nameBuffer[i], (nameStartX + i * letterWidth + i * letterGap + charGap) - 1, nameY - 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xFFFFFF);
                g.drawChar(nameBuffer[i], (nameStartX + i * letterWidth + i * letterGap + charGap), nameY, Graphics.TOP | Graphics.LEFT);
            }
        }
        else
        {
            g.setClip((-2 + nameStartX + cursorIndex * letterWidth + cursorIndex * letterGap), (-1 + nameY - letterHeight), letterWidth + 4, 3 * letterHeight + 1);
            g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, canvasWidth, canvasHeight);
        if (++colorPhase >= scoreColors.length)
        {
            colorPhase = 0;
        }
        g.setFont(titleFont);
        g.setColor(0x202020);
        g.drawString(nameTitle, titleX - 1, titleY - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(nameGrats, gratsX - 1, gratsY - 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFFFFFF);
        g.drawString(nameTitle, titleX, titleY, Graphics.TOP | Graphics.LEFT);
        g.drawString(nameGrats, gratsX, gratsY, Graphics.TOP | Graphics.LEFT);
        g.setFont(nameFont);
        g.setColor(scoreColors[colorPhase]);
        // The chevrons move out by one pixel per frame from 2 up to evenLetterWidth / 4 + 2, then
        // jump back.
        if (cursorPulse++ >= (evenLetterWidth / 4) + 2)
        {
            cursorPulse = 2;
        }
        int charGap = (letterWidth - nameFont.charWidth(nameBuffer[cursorIndex])) / 2 + 1;
        int localStart = nameStartX + cursorIndex * letterWidth + cursorIndex * letterGap;
        int k;
        // Each chevron is drawn three times, shifted by one pixel, to make it three pixels thick:
        // one points up above the letter and one points down below it.
        for (k = -1; k < 2; k++)
        {
            g.drawLine(-1 + localStart + k, -1 + nameY - cursorPulse, -1 + localStart + evenLetterWidth / 2 + k, -1 + nameY - cursorPulse - evenLetterWidth / 2);
            g.drawLine(-1 + localStart + evenLetterWidth / 2 + k, -1 + nameY - cursorPulse - evenLetterWidth / 2, -1 + localStart + evenLetterWidth + k, -1 + nameY - cursorPulse);
            g.drawLine(-1 + localStart + k, -1 + nameY + cursorPulse + letterHeight, -1 + localStart + evenLetterWidth / 2 + k, -1 + nameY + cursorPulse + letterHeight + evenLetterWidth / 2);
            g.drawLine(-1 + localStart + evenLetterWidth / 2 + k, -1 + nameY + cursorPulse + letterHeight + evenLetterWidth / 2, -1 + localStart + evenLetterWidth + k, -1 + nameY + cursorPulse + letterHeight);
        }
        g.setColor(0x202020);
        g.drawChar(nameBuffer[cursorIndex], (localStart + charGap) - 1, nameY - 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(scoreColors[colorPhase]);
        g.drawChar(nameBuffer[cursorIndex], (localStart + charGap), nameY, Graphics.TOP | Graphics.LEFT);
    } /* drawNameEntry */

    /* show player highscores */
    private final void drawScores(Graphics g)
    {
        g.setFont(boldFont);
        // Rows are built once per visit. Each row is the name cut or padded to 5 characters
        // followed by the score, right-aligned to the width of the top score. With a top score of
        // 12345, a score of 980 becomes "  980".
        if (scoreLines == null)
        {
            int i;
            dotWidthDiff = boldFont.charWidth('W') - boldFont.charWidth('.');
            StringBuffer padding = new StringBuffer(16);
            StringBuffer value = new StringBuffer(16);
            scoreLines = new StringBuffer[scores.entryCount()];
            for (i = 0; i < scoreLines.length; i++)
            {
                scoreLines[i] = new StringBuffer(20);
            }
            for (i = 1; i <= scores.entryCount(); i++)
            {
                padding.setLength(0);
                padding.append(scores.nameAt(i));
                /* keep padding my friend */
                for (int k = padding.length(); k < 5; k++)
                {
                    padding.append(' ');
                }
                padding.setLength(5);
                value.setLength(0);
                value.append(scores.scoreAt(i));
                if (i == 1)
                {
                    scoreValueLength = value.length();
                }
                else
                {
                    for (int k = value.length(); k < scoreValueLength; k++)
                    {
                        value.insert(0, ' ');
                    }
                }
                scoreLines[i - 1].append(padding);
                scoreLines[i - 1].append(value);
            }
            scoresTitle = language.getText("menu_scores");
            scoresTitleX = (((canvasWidth) - boldFont.stringWidth(scoresTitle)) / 2);
            lineHeight = boldFont.getHeight();
            if (dotWidthDiff != 0)
            {
                scoreRowWidth = boldFont.charWidth('W');
            }
            else
            {
                scoreRowWidth = boldFont.charWidth('W');
            }
            scoresTotalHeight = scoreLines.length * lineHeight;
            // The width set from 'W' above is replaced here: rows span the screen less 7 px on
            // each side, names at the left and scores at the right.
            scoreRowWidth = (canvasWidth - 14);
            scoreRowX = (canvasWidth - scoreRowWidth) / 2;
            scoreRowLength = scoreLines[0].length();
            // The list window starts one and a half text rows down on screens under 100 px and
            // three rows down on larger screens; the header sits above it.
            if (canvasHeight < 100)
            {
                scoreTop = (3 * lineHeight) / 2;
                scoreHeight = canvasHeight - scoreTop - (lineHeight / 2);
            }
            else
            {
                scoreTop = 3 * lineHeight;
                scoreHeight = (canvasHeight - scoreTop - lineHeight);
            }
            // Rows are spaced one and a half times the font height, and stretched evenly if the
            // list is shorter than the window. For example, height 10 gives 15 px per row, 150 px
            // for 10 rows, and a 180 px window adds (180 - 150 - 1) / 10 = 2 px per row.
            lineHeight += (lineHeight / 2);
            scoresTotalHeight = (scoreLines.length * lineHeight);
            if (scoresTotalHeight < scoreHeight)
            {
                lineHeight += (scoreHeight - scoresTotalHeight - 1) / scoreLines.length;
                scoresTotalHeight = (scoreLines.length * lineHeight);
            }
            /* start bottom of scrollview */
            scrollY = scoreHeight;
        }
        // A full redraw also restores the whole background before the clip is narrowed to the list
        // window; other frames redraw only the window.
        if (needsRedraw)
        {
            if (needBackground)
            {
                needBackground = false;
                drawIntro(bgGraphics);
            }
            needsRedraw = false;
            g.setClip(0, 0, canvasWidth, canvasHeight);
            g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, scoreTop - 1, canvasWidth, scoreHeight + 1);
        }
        else
        {
            g.setClip(0, (scoreTop - 1), canvasWidth, (scoreHeight + 1));
            g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (++colorPhase >= scoreColors.length)
        {
            colorPhase = 0;
        }
        int valueStart;
        // A list that fits scrolls up from the bottom until its top reaches the window top and
        // then stops, since the downward branch moves only taller lists. A taller list moves
        // between scoreHeight - scoresTotalHeight and 0 and reverses at each end.
        if (scrollDirection == 0)
        {
            if (scoreHeight - scoresTotalHeight > 0)
            {
                if (--scrollY <= 0)
                {
                    scrollDirection ^= 1;
                }
            }
            else
            {
                if (--scrollY < scoreHeight - scoresTotalHeight)
                {
                    scrollDirection ^= 1;
                }
            }
        }
        else
        {
            if (scoreHeight - scoresTotalHeight < 0)
            {
                if (++scrollY >= 0)
                {
                    scrollDirection ^= 1;
                }
            }
        }
        for (int i = 0, yPos, tempColorPhase = colorPhase; i < scoreLines.length; i++)
        {
            yPos = scrollY + scoreTop + i * lineHeight;
            // Only rows overlapping the window are drawn. Each row's color is one step off the row
            // before it, so the colors ripple along the list in the scroll direction.
            if (scoreTop <= yPos + lineHeight && scoreTop + scoreHeight >= yPos)
            {
                String s = scoreLines[i].toString();
                /* draw visible scores */
                if (scrollDirection == 0)
                {
                    if (--tempColorPhase < 0)
                    {
                        tempColorPhase = scoreColors.length - 1;
                    }
                }
                else
                {
                    if (++tempColorPhase >= scoreColors.length)
                    {
                        tempColorPhase = 0;
                    }
                }
                for (valueStart = scoreRowLength - scoreValueLength; valueStart < scoreValueLength && s.charAt(valueStart) == ' '; valueStart++)
                {
                    /* skip padding */
                }
                g.setColor(scoreColors[tempColorPhase]);
                g.drawSubstring(s, 0, 5, scoreRowX, yPos, Graphics.TOP | Graphics.LEFT);
                // The name field is drawn at the left edge of the row, and the score substring is
                // placed so that it ends exactly at the right edge of the row.
                g.drawSubstring(s, valueStart, scoreRowLength - valueStart, scoreRowX + scoreRowWidth - boldFont.substringWidth(s, valueStart, scoreRowLength - valueStart), yPos, Graphics.TOP | Graphics.LEFT);
            } /* visible scores */
        }
        g.setClip(0, 0, canvasWidth, canvasHeight);
        int headerRow;
        // The header goes on the first text row on screens under 100 px and on the second row
        // otherwise. It is drawn in dark gray offset by 1 px and then in the cycling color on top.
        if (canvasHeight < 100)
        {
            headerRow = 0;
        }
        else
        {
            headerRow = 1;
        }
        /* draw header twice to exclude font width related errors */
        g.setColor(0x202020);
        g.drawString(scoresTitle, (scoresTitleX - 1), (headerRow * boldFont.getHeight() - 1), Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, canvasWidth, canvasHeight);
        g.setColor(scoreColors[colorPhase]);
        g.drawString(scoresTitle, (scoresTitleX), (headerRow * boldFont.getHeight()), Graphics.TOP | Graphics.LEFT);
    } /* drawScores */

    /***
     ***
     *** KEY HANDLER REDIRECT
     ***
     ***/
    public final void keyPressed(int keyCode)
    {
        // Key code 0 is skipped because 0 means no pending key.
        if (keyCode != 0)
        {
            pendingKey = keyCode;
        }
    } /* keyPressed */

    public final void keyRepeated(int keyCode)
    {
        if (keyCode != 0)
        {
            pendingKey = keyCode;
        }
    } /* keyRepeated */

    private final void processKeys()
    {
        // Waits while a paint runs or another handler is busy. The key stays pending and is
        // handled on a later tick.
        if (pendingKey == 0 || painting || busy)
        {
            return;
        }
        int keyCode = pendingKey;
        // Cleared before dispatch, so a key pressed during the handler is kept for the next tick.
        pendingKey = 0;
        // Held during the handler so paint cannot draw a screen whose state is half changed.
        busy = true;
        switch (gameState)
        {
            case STATE_SPLASH:
                onSplashDone(keyCode);
                break;
            case STATE_TITLE:
                skipTitle(keyCode);
                break;
            case STATE_LANGUAGE:
                handleLanguageKey(keyCode);
                break;
            case STATE_MENU:
                handleMainMenuKey(keyCode);
                break;
            case STATE_HELP:
                handleHelpKey(keyCode);
                break;
            case STATE_GAME:
                handleGameKey(keyCode);
                break;
            case STATE_ENTERSCORE:
                handleNameKey(keyCode);
                break;
            case STATE_SHOWSCORE:
                handleScoresKey(keyCode);
                break;
            default:
                break;
        }
        busy = false;
    } /* processKeys */

    /***
     ***
     *** KEY HANDLERS
     ***
     ***/
    public final void startAfterSplash()
    {
        // After the splash comes the title image when one exists. Otherwise it goes to the
        // language list when several languages exist and none was validly saved, or else to the
        // main menu. The splash images are dropped afterwards.
        if (titleImage != null)
        {
            titleStart = System.currentTimeMillis();
            setState(STATE_TITLE);
        }
        else
            if (language.getDomainCount() > 1 && (configLoaded == false || languageIndex >= language.getDomainCount()))
            {
                languageIndex = 0;
                setState(STATE_LANGUAGE);
            }
            else
            {
                setState(STATE_MENU);
            }
        logoImage = null;
        subLogoImage = null;
        if (playingMusicId >= 0)
        {
            music.release(playingMusicId);
        }
        System.gc();
    } /* startAfterSplash */

    public final void onSplashDone(int keyCode)
    {
        // A key during loading is consumed but ignored. After loading, any key skips the rest of
        // the splash.
        if (initialized)
        {
            startAfterSplash();
        }
    } /* onSplashDone */

    public final void showAfterTitle()
    {
        /* skip direct to menu */
        if (language.getDomainCount() > 1 && (configLoaded == false || languageIndex >= language.getDomainCount()))
        {
            languageIndex = 0;
            setState(STATE_LANGUAGE);
        }
        else
        {
            setState(STATE_MENU);
        }
        titleImage = null;
        System.gc();
    } /* showAfterTitle */

    public final void skipTitle(int keyCode)
    {
        showAfterTitle();
    } /* skipTitle */

    public final void handleLanguageKey(int keyCode)
    {
        // Up stops at the first language and down stops at the last; neither wraps.
        if (keys.isUpKey(keyCode))
        {
            if (languageIndex > 0)
            {
                languageIndex--;
            }
            return;
        }
        if (keys.isDownKey(keyCode))
        {
            if (++languageIndex >= language.getDomainCount())
            {
                languageIndex = language.getDomainCount() - 1;
                return;
            }
        }
        else
            if (keyCode == GameKeys.leftSoftKey || keys.isFireKey(keyCode))
            {
                // Only a different language triggers the switch. busy is cleared just long enough
                // for serviceRepaints to paint the wait screen at once, then set again, since
                // processKeys is still running.
                if (language.domain == null || language.domain.compareTo((String)language.domains.elementAt(languageIndex)) != 0)
                {
                    language.setDomain((String)language.domains.elementAt(languageIndex));
                    showingWait = true;
                    busy = false;
                    repaint();
                    serviceRepaints();
                    busy = true;
                    try
                    {
                        Thread.sleep(10);
                    }
                    catch (Exception e)
                    {
                        /* error sleeping? */
                    }
                }
                // The choice is saved and the menu label rebuilt before entering the menu, so the
                // menu appears in the new language.
                saveConfig();
                updateMenuLabel();
                setState(STATE_MENU);
            }
    } /* handleLanguageKey */

    public final void handleMainMenuKey(int keyCode)
    {
        // Down/right wraps from 6 to 0, then skips entry 0 without a saved game and entry 5 when
        // there is only one language. For example, with no saved game, 6 goes to 0 and then on to
        // 1.
        if (keys.isDownKey(keyCode) || keys.isRightKey(keyCode))
        {
            if (menuLevel == 0)
            {
                if (++mainMenuIndex >= 7)
                {
                    mainMenuIndex = 0;
                }
                if (mainMenuIndex == 0 && hasSavedGame == false)
                {
                    mainMenuIndex++;
                    if (mainMenuIndex >= 7)
                    {
                        mainMenuIndex = 0;
                    }
                }
                if (mainMenuIndex == 5 && language.getDomainCount() <= 1)
                {
                    mainMenuIndex++;
                    if (mainMenuIndex >= 7)
                    {
                        mainMenuIndex = 0;
                    }
                }
            }
            else
                if (menuLevel == 1)
                {
                    if (++difficultyIndex >= 4)
                    {
                        difficultyIndex = 0;
                    }
                }
            updateMenuLabel();
            return;
        }
        if (keys.isUpKey(keyCode) || keys.isLeftKey(keyCode))
        {
            if (menuLevel == 0)
            {
                // Up/left wraps the other way with the same skips. For example, with no saved
                // game, 1 goes to 0, then to -1, and wraps to 6.
                if (--mainMenuIndex < 0)
                {
                    mainMenuIndex = 6;
                }
                if (mainMenuIndex == 0 && hasSavedGame == false)
                {
                    mainMenuIndex--;
                    if (mainMenuIndex < 0)
                    {
                        mainMenuIndex = 6;
                    }
                }
                if (mainMenuIndex == 5 && language.getDomainCount() <= 1)
                {
                    mainMenuIndex--;
                    if (mainMenuIndex < 0)
                    {
                        mainMenuIndex = 6;
                    }
                }
            }
            else
                if (menuLevel == 1)
                {
                    if (--difficultyIndex < 0)
                    {
                        difficultyIndex = 3;
                    }
                }
            updateMenuLabel();
            return;
        }
        if (keyCode == GameKeys.leftSoftKey || keys.isFireKey(keyCode))
        {
            if (menuLevel == 0)
            {
                switch (mainMenuIndex)
                {
                    // Resume restarts the current level with the difficulty already chosen.
                    case (0):
                        game.restartLevel();
                        engineSuspended = false;
                        setState(STATE_GAME);
                        break;
                    case (1):
                        // Start opens the difficulty submenu with its first entry selected.
                        menuLevel = 1;
                        difficultyIndex = 0;
                        updateMenuLabel();
                        break;
                    case (2):
                        setState(STATE_HELP);
                        break;
                    case (3):
                        // The sound toggle takes effect at once and is saved right away.
                        if (soundOn)
                        {
                            soundOn = false;
                            music.setMuted(true);
                        }
                        else
                        {
                            soundOn = true;
                            music.setMuted(false);
                        }
                        saveConfig();
                        updateMenuLabel();
                        break;
                    case (4):
                        setState(STATE_SHOWSCORE);
                        break;
                    case (5):
                        setState(STATE_LANGUAGE);
                        break;
                    case (6):
                        exitGame();
                }
            }
            else
                if (menuLevel == 1)
                {
                    // Leaving the submenu always returns to main entry 0. After a start that is
                    // resume; after back without a saved game, updateMenuLabel moves it on to
                    // start.
                    mainMenuIndex = 0;
                    menuLevel = 0;
                    if (difficultyIndex != 3)
                    {
                        game.startLevel(difficultyIndex);
                        setState(STATE_GAME);
                        engineSuspended = false;
                        hasSavedGame = true;
                    }
                    else
                    {
                        updateMenuLabel();
                    }
                }
        }
    } /* handleMainMenuKey */

    public final void handleHelpKey(int keyCode)
    {
        /* scrolling text page */
        if (keys.isUpKey(keyCode))
        {
            helpPage.scrollBy(-1);
            return;
        }
        if (keys.isDownKey(keyCode))
        {
            helpPage.scrollBy(1);
            return;
        }
        if (keys.isLeftKey(keyCode))
        {
            helpPage.pageUp();
            return;
        }
        if (keys.isRightKey(keyCode))
        {
            helpPage.pageDown();
            return;
        }
        // Any key other than the four directions leaves help.
        setState(STATE_MENU);
    } /* handleHelpKey */

    public final void handleGameKey(int keyCode)
    {
        // The right soft key pauses into the menu after telling the game to redraw; the resume
        // entry continues play.
        if (keyCode == GameKeys.rightSoftKey)
        {
            /* due menu key */
            game.requestRedraw();
            setState(STATE_MENU);
            return;
        }
        // The left soft key is passed on as the fire key when one is defined; all other keys go
        // straight to the game.
        if (keyCode == GameKeys.leftSoftKey && GameKeys.fireKey != 0)
        {
            /* use fire key instead of left softkey */
            keyCode = GameKeys.fireKey;
        }
        /* anything else triggers player */
        game.handleInput(keyCode);
    } /* handleGameKey */

    public final void handleNameKey(int keyCode)
    {
        /* cancel namenseingabe */
        if (keyCode == GameKeys.rightSoftKey)
        {
            setState(STATE_MENU);
            return;
        }
        // Left and right move the cursor within 0..4 without wrapping, and charIndex is synced to
        // the letter now under it.
        if (keys.isLeftKey(keyCode))
        {
            if (cursorIndex > 0)
            {
                cursorIndex--;
            }
            charIndex = indexOfChar(nameBuffer[cursorIndex]);
            redrawName = true;
            return;
        }
        if (keys.isRightKey(keyCode))
        {
            if (++cursorIndex >= 5)
            {
                cursorIndex = 4;
            }
            charIndex = indexOfChar(nameBuffer[cursorIndex]);
            redrawName = true;
            return;
        }
        if (keys.isDownKey(keyCode))
        {
            // Down steps backward through the alphabet and wraps from the first letter to the
            // last. For example, with 27 letters, 0 becomes 26.
            if (charIndex > 0)
            {
                charIndex--;
            }
            else
            {
                charIndex = nameChars.length() - 1;
            }
            nameBuffer[cursorIndex] = nameChars.charAt(charIndex);
            redrawName = true;
            return;
        }
        if (keys.isUpKey(keyCode))
        {
            // Up steps forward through the alphabet and wraps from the last letter to the first.
            if (++charIndex >= nameChars.length())
            {
                charIndex = 0;
            }
            nameBuffer[cursorIndex] = nameChars.charAt(charIndex);
            redrawName = true;
            return;
        }
        if (keyCode == GameKeys.leftSoftKey || keys.isFireKey(keyCode))
        {
            // Only sets the flag; drawNameEntry does the saving over the next two paints.
            saveRequested = true;
            return;
        }
    } /* handleNameKey */

    public final void handleScoresKey(int keyCode)
    {
        /* back to menu */
        if (keyCode == GameKeys.leftSoftKey || keyCode == GameKeys.rightSoftKey || keys.isFireKey(keyCode))
        {
            setState(STATE_MENU);
            scoreLines = null;
        }
    } /* handleScoresKey */
} /* GameScreen class */
