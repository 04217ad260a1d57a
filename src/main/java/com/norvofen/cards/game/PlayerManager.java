/*
 * Builds and hands out the seated players of one game and draws random names for bots. A single
 * instance is made by initialise and fetched with getInstance for the same game manager.
 * getPlayerList fills the player list on its first call and returns that same list afterwards. In
 * multiplayer it creates one player per entry in the game info's player set and registers each
 * back on that set. In single-player it seats the device player at index 1 and a named bot at
 * every other index. Bot names come from a shuffled copy of NAMES.
 */
package com.norvofen.cards.game;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.actors.Player;
import com.norvofen.cards.actors.player.BotPlayer;
import com.norvofen.cards.actors.player.DevicePlayer;
import com.norvofen.cards.actors.player.RemotePlayer;
import com.norvofen.cards.network.GameInfo;
import com.norvofen.cards.network.MultiplayerGame;
import com.norvofen.cards.network.messages.dto.PlayerInfo;
import com.norvofen.cards.preferences.HamroPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PlayerManager {
    /**
     * The Constant TAG used to identify this class's log statements.
     *
     */
    private static final String TAG = "PlayerManager";

    /**
     * Pool of bot names. Every use copies it into a new list before shuffling, so the array's
     * order is never changed.
     */
    private static final String[] NAMES = { "AALOK", "AANJAAN", "AARIF", "AASHA",
            "AASIF", "AASIKA", "AASTHA", "AAYUSH", "AAYUSHA", "AAYUSMAN",
            "ABDUL", "ABHINAV", "ABHISHEK", "ACHALA", "ACHALENDRA", "AISHA",
            "AKASH", "ALISHA", "ALKA", "AMIBIKA", "AMIT", "ANAMIKA", "ANANDA",
            "ANIMESH", "ANISH", "ANISHA", "ANJULI", "ANKIT", "ANKITA",
            "ANUJA", "ANURAAG", "ANUSHAYANA", "ANUSKA", "ARNIKA", "ASHISH",
            "ASIM", "ASTAMANGAL", "BABURAM", "BADAL", "BADRI", "BAIKUNTHA",
            "BALABHADRA", "BALBAHADUR", "BANDITA", "BANITA", "BARUNA",
            "BHAIRAJA", "BHAKTI", "BHARDHWAJ", "BHINTUNA", "BHUMI", "BIBESH",
            "BIBHUSAN", "BIDHAN", "BIKALPA", "BIKRAM", "BIKRANT", "BIMAL",
            "BINDU", "BINESH", "BINITA", "BINOD", "BIPLAB", "BIPUL",
            "BIRENDRA", "BIRODH", "BISHAL", "BISHESH", "BISHESWOR", "BUDDHA",
            "CHAKRA", "CHAMPA", "CHAMPAK", "CHANDANI", "CHANDRA", "CHHATRA",
            "CHITRA", "CHOLTHIM", "DALLE", "DAMODAR", "DASARATH", "DAYAHYANG",
            "DEEPA", "DEEPIKA", "DEVASHREE", "DEVASISH", "DHANAMAYA",
            "DHARMA", "DHARMARAJ", "DHARMENDRA", "DHRUBA", "DIBESH",
            "DIKESH", "DIKSHTRA", "DIKSHYA", "DINESH", "DIPENDRA", "DIPESH",
            "DIPTA", "DIWAS", "DIWASH", "DOLMA", "DURGA", "ELINA", "FAISAL",
            "FULMAYA", "GAGAN", "GAURAV", "GAURI", "GAUTHALI", "GITA",
            "GITANJALI", "GOPAL", "GUNARAJ", "GYANEN", "HARI", "HARIDEVI",
            "HARILAL", "HARIMAYA", "HARKE", "HASINA", "HIMANI", "HIRANYA",
            "HISILAA", "HRIDESH", "HRIMAN", "HUSSAIN", "ICHCHYA", "INDU",
            "IRSHADUL", "JAGADAMBA", "JAMUNA", "JANAK", "JANAKI", "JANUKA",
            "JAY", "JAYANTI", "JAYKRISHNA", "JEENA", "JENNY", "JHARANA",
            "JISU", "JIWA", "JIWACH", "JOSHANA", "JUDDHA", "JUNELI",
            "JYOTSANA", "KABINDRA", "KADIR", "KAILASH", "KALI", "KALPANA",
            "KAMAL", "KANCHAN", "KANTESH", "KAPIL", "KARISHMA", "KARUNA",
            "KASINDRA", "KASYAP", "KAUSHAL", "KAVYA", "KAVYANJALI", "KEKI",
            "KESHARI", "KHADGA", "KHUSBOO", "KRIPA", "KRIPANJALI", "KRISHA",
            "KRITAGYA", "KRITANJALI", "KSHITIZ", "KUMUD", "LAKHE", "LASANG",
            "LASATA", "LAXMI", "LAXMIKANT", "LOOJ", "LUMANTI", "LUNA",
            "LUNIVA", "LUSA", "MADAN", "MADHAV", "MAHABIR", "MAHIMA",
            "MALLIKA", "MAN", "MANASH", "MANDAVI", "MANDIP", "MANDITA",
            "MANISH", "MANJANA", "MANJESH", "MANJITA", "MANJU", "MANKESH",
            "MANOJ", "MARIYA", "MATINA", "MAUSAM", "MEDHAVI", "MEGHRAJ",
            "MENUKA", "MIJASH", "MONISHA", "MOTU", "MUNNA", "MUSKAAN",
            "NABIN", "NAJEEMA", "NAMATA", "NAMRATA", "NARENDRA", "NARESH",
            "NARRAYAN", "NAYANA", "NEERAJ", "NEETU", "NETRA", "NIGEN",
            "NIHAL", "NIKKI", "NILESHA", "NILUSA", "NIMESH", "NIRANJAN",
            "NIRU", "NISHA", "NITEN", "NITI", "OMKRISHNA", "OSHIN", "PALDEN",
            "PANKAJ", "PAPPU", "PARAS", "PASANG", "PAULIN", "PAWAL", "PAWAN",
            "PRABATI", "PRABHA", "PRAKASH", "PRATIKSHYA", "PRATIUSH",
            "PRIYANKA", "PURNIMA", "PUSMITA", "RABINDRA", "RACHANA", "RAGHU",
            "RAGHUNATH", "RAJAN", "RAJENDRA", "RAKHUL", "RAKSHYA", "RAM",
            "RAMBABU", "RAMBHA", "RAMILA", "RANJAN", "RASMI", "RATI", "RATIMA",
            "RAWAN", "RAYMON", "REJINA", "REWATI", "REYSHNA", "RIDDIMA",
            "RIKESH", "RITA", "RITIMA", "RITU", "RIWAJ", "ROBIN", "ROJAN",
            "ROJINA", "ROSHMA", "RUCHIKA", "RUCHITA", "RUJEN", "SAAMIN",
            "SACHINDRA", "SACHITA", "SAFAL", "SAHADEV", "SAILESH", "SAJINA",
            "SAJITA", "SAJJAD", "SAKIYA", "SAMAN", "SAMANTHA", "SAMIKSHYA",
            "SAMITA", "SAMPURNA", "SAMYUKTA", "SANCHARI", "SANCHITA",
            "SANDHYA", "SANDIP", "SANGITA", "SANKET", "SANTOSH", "SANTOSHI",
            "SARALA", "SAROJ", "SARTHAK", "SAUGAT", "SAUJANYA", "SAUNDARYA",
            "SAURAV", "SAYARA", "SEEMA", "SHAKAAR", "SHAKTI", "SHASHWAT",
            "SHEKHAR", "SHILPA", "SHISHIR", "SHIVANI", "SHRUTI", "SHYAM",
            "SICHU", "SIKHA", "SILU", "SITA", "SMITA", "SNEHA", "SNIGDHA",
            "SONAM", "SOREN", "SRIJANA", "SUBEKSHYA", "SUDIN", "SUDINA",
            "SUDIP", "SUDRISHTI", "SUKRITI", "SULOCHANA", "SUMIT", "SUMITRA",
            "SUNITA", "SURAJ", "SURYA", "SUWARNA", "SWARAGI", "SWARNIM",
            "SWETA", "SWIKAAR", "TANISHA", "TANKALI", "TANUJA", "TARA",
            "TIKARAM", "TIMLA", "TIRTHA", "TISHA", "TRISHNA", "TSIRING",
            "UDEEP", "UJELI", "UMAKANTA", "UMESH", "URMILA", "USHA", "YAMINI",
            "YAMUNA", "YASODHA", "YECHU", "YOGITA", "YOUNISH", "YOUNISHA",
            "YUVRAJ", "ZENISHA", "ZENITH" };

    /**
     * Set by initialise and replaced on every call to it; getInstance only reads it.
     */
    private static PlayerManager sInstance;

    private final GameManager gameManager;
    private final ActorManager actorManager;
    /**
     * Filled once, lazily, by getPlayerList. A player's position in this list is the seat index
     * passed to its constructor.
     */
    private final List<Player> playerList;
    /**
     * Taken from the game manager when the instance is built. It is read only when the game is
     * multiplayer.
     */
    private MultiplayerGame multiplayerGame;

    /**
     * Static, so the draw is shared across instances. Null means the next draw starts from a
     * freshly shuffled copy of NAMES.
     */
    private static List<String> multiplayerBotNames;

    private PlayerManager(GameManager gameManager) {
        this.gameManager = gameManager;
        actorManager = gameManager.getActorManager();
        playerList = new ArrayList<>();
        multiplayerGame = gameManager.getMultiplayerGame();
    }

    /**
     * initialise must have run first. Asking for a different game manager, compared with equals,
     * throws instead of returning a manager bound to another game.
     */
    public static PlayerManager getInstance(GameManager gameManager) {
        if (!sInstance.gameManager.equals(gameManager)) {
            throw new UnsupportedOperationException("Cannot return instance of player manager for another game manager");
        }
        return sInstance;
    }

    /**
     * Deals names like a deck. The first call shuffles all names into a linked list, and each call
     * removes the head. A name is therefore not repeated until refreshMultiplayerBotNames starts a
     * new deck.
     */
    public static String getMultiplayerBotName() {
        if (multiplayerBotNames == null) {
            multiplayerBotNames = new LinkedList<>();
            multiplayerBotNames.addAll(Arrays.asList(NAMES));
            Collections.shuffle(multiplayerBotNames);
        }
        return multiplayerBotNames.remove(0);
    }

    public static void initialise(GameManager gameManager) {
        Gdx.app.debug(TAG, "Initialising player manager");
        sInstance = new PlayerManager(gameManager);
    }

    /**
     * Drops the current deck so the next getMultiplayerBotName reshuffles the full pool and every
     * name becomes available again.
     */
    public static void refreshMultiplayerBotNames() {
        multiplayerBotNames = null;
    }

    /**
     * Scans in seat order and returns the first device player. It returns null if getPlayerList
     * has not built the list yet or no device player was seated.
     */
    public Player getDevicePlayer() {
        for (Player player : playerList) {
            if (player.isDevicePlayer()) {
                return player;
            }
        }
        return null;
    }

    public List<Player> getPlayerList() {
        // Building happens only while the list is empty, so later calls return the same players
        // and names.
        if (playerList.isEmpty()) {
            List<String> names = new ArrayList<>();
            names.addAll(Arrays.asList(NAMES));
            Collections.shuffle(names);

            int players = gameManager.getGameRules().getCurrentNumberOfPlayers();
            if (gameManager.isMultiplayer()) {
                GameInfo gameInfo = multiplayerGame.getGameInfo();
                List<PlayerInfo> all = gameInfo.getPlayerSet().getAllPlayerInfo();
                PlayerInfo me = gameInfo.getPlayerSet().getMe();
                Gdx.app.debug(TAG, "Creating players for multiplayer");
                Gdx.app.debug(TAG, "all.size = " + all.size());
                // The order of the player set becomes the seat order: entry i gets seat index i.
                for (int i = 0; i < all.size(); i++) {
                    Player player;
                    PlayerInfo playerInfo = all.get(i);
                    // The entry whose id matches this device's own info becomes the DevicePlayer.
                    // No name is set on it here.
                    if (all.get(i).getId() == me.getId()) {
                        player = new DevicePlayer(gameManager, actorManager, i);
                        Gdx.app.debug(TAG, "Creating devicePlayer " + all.get(i).getName());
                    } else {
                        // Bots are driven locally only on the server, which gives them their
                        // player info. On every other device a bot is a RemotePlayer with the bot
                        // indicator shown.
                        if (all.get(i).isBot() && gameInfo.isServer()) {
                            Gdx.app.debug(TAG, "Creating botPlayer " + all.get(i).getName());
                            BotPlayer botPlayer = new BotPlayer(gameManager, actorManager, i);
                            botPlayer.setPlayerInfo(all.get(i));
                            player = botPlayer;
                        } else {
                            Gdx.app.debug(TAG, "Creating remotePlayer " + all.get(i).getName());
                            player = new RemotePlayer(gameManager, actorManager, i, multiplayerGame, playerInfo);
                            if (all.get(i).isBot()) {
                                player.showBotIndicator();
                            }
                        }
                        player.setPlayerName(playerInfo.getName());
                    }
                    // Links the created actor to its player info by id, so the player set can find
                    // the actor for each player.
                    gameInfo.getPlayerSet().setPlayerActor(playerInfo.getId(), player);
                    playerList.add(player);
                }
            } else {
                String myName = HamroPreferences.getInstance().getString("profileName");
                // Builds one player per seat from the rules' current player count. With 4 players,
                // seats 0, 2 and 3 get bots and seat 1 gets the device player.
                for (int i = 0; i < players; i++) {
                    Player player;
                    if (i == 1) {
                        player = new DevicePlayer(gameManager, actorManager, i);
                        playerList.add(player);
                    } else {
                        player = new BotPlayer(gameManager, actorManager, i);
                        // skip names equal to the device player's profile name
                        String name = names.remove(0);
                        // Compares ignoring case, so a profile name "Sita" makes the bot skip
                        // "SITA". Because names are removed as they are drawn, bots in one game
                        // never share a name.
                        while (name.equalsIgnoreCase(myName)) {
                            name = names.remove(0);
                        }
                        player.setPlayerName(name);
                        playerList.add(player);
                    }
                }
            }
        }
        return playerList;
    }
}
