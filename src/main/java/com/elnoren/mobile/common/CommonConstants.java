/*
 * Holds the string keys for intent extras and bundle arguments, and the int values sent under
 * them, grouped by prefix: contacts type, opening screen, title style, list and member type, mode,
 * scene, source and content type. Every member is a compile-time constant, so each caller gets the
 * value inlined and must be rebuilt when a value changes. The class keeps no state and cannot be
 * instantiated.
 */
package com.elnoren.mobile.common;

/**
 * 页面之间传递的参数名和取值：KEY_/EXTRA_ 开头的是参数名，其余是取值。
 * 各取值互不相同，只有同义的取值相等（FROM_FORWARD 与 MODE_FORWARD 同为转发；选人页的来源 KEY_FROM、
 * SEL_PERSON_TYPE_KEY 即 EXTRA_SOURCE，聊天发起群聊、添加成员即 SOURCE_CHAT_GROUP，发消息即 SOURCE_CHAT_SINGLE）。
 */
public class CommonConstants {

	/**
	 * Several key names share one string, so an extra put under one name can be read under the
	 * others. "mode" is shared by EXTRA_MODE, KEY_MODE, MODE_KEY and PARAM_MODE. "sourceType" is
	 * shared by the four source-type keys. "source" is shared by EXTRA_SOURCE, KEY_SOURCE,
	 * KEY_FROM and SEL_PERSON_TYPE_KEY. "type", "sceneType" and "contactsType" are each shared by
	 * a pair. Changing one literal separates it from its twins.
	 */
	public static final String CONTACTS_TYPE_KEY = "contactsType";
	public static final String EXTRA_CONTACTS_TYPE = "contactsType";
	public static final String EXTRA_FROM = "from";
	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_SCENE_TYPE = "sceneType";
	public static final String EXTRA_SELECT_MODE = "selectMode";
	public static final String EXTRA_SOURCE = "source";
	public static final String EXTRA_SOURCE_TYPE = "sourceType";
	public static final String EXTRA_TYPE = "type";
	public static final String KEY_CHAT_TYPE = "chatType";
	/**
	 * Bound to EXTRA_SOURCE instead of repeating the literal, so it follows that string if the
	 * string changes.
	 */
	public static final String KEY_FROM = EXTRA_SOURCE;
	public static final String KEY_FROM_TYPE = "fromType";
	public static final String KEY_LIST_TYPE = "listType";
	public static final String KEY_MODE = "mode";
	public static final String KEY_SCENE_TYPE = "sceneType";
	public static final String KEY_SELECT_TYPE = "selectType";
	public static final String KEY_SOURCE = "source";
	public static final String KEY_SOURCE_MODE = "sourceMode";
	public static final String KEY_SOURCE_TYPE = "sourceType";
	public static final String KEY_SUB_MODE = "subMode";
	public static final String KEY_TYPE = "type";
	public static final String MEMBER_TYPE_KEY = "memberType";
	public static final String MODE_KEY = "mode";
	public static final String PARAM_MODE = "mode";
	public static final String SEL_PERSON_TYPE_KEY = EXTRA_SOURCE;
	public static final String SOURCE_TYPE = "sourceType";
	public static final String SOURCE_TYPE_KEY = "sourceType";

	/**
	 * The contacts types are 1 to 3, and every other int here lies between 5 and 106, so no
	 * contacts type equals another constant.
	 */
	public static final int CONTACTS_TYPE_CUSTOM = 1;
	public static final int CONTACTS_TYPE_PERSONAL = 2;
	public static final int CONTACTS_TYPE_UNIT = 3;

	/**
	 * The qualified name is needed because SOURCE_CHAT_GROUP is declared further down, and Java
	 * rejects a simple-name forward reference in a static field initializer. The value is still
	 * the constant 71, the same as FROM_GROUP_CHAT and SEL_PERSON_GROUP.
	 */
	public static final int FROM_CHAT = CommonConstants.SOURCE_CHAT_GROUP;
	public static final int FROM_CHAT_COURSE = 5;
	public static final int FROM_COURSE = 6;
	public static final int FROM_CREATE_NOTICE = 7;
	public static final int FROM_GROUP = 8;
	public static final int FROM_GROUP_CHAT = CommonConstants.SOURCE_CHAT_GROUP;
	public static final int FROM_GROUP_LIST = 10;
	public static final int FROM_GROUP_NOTE = 11;
	public static final int FROM_GROUP_TOPIC = 12;
	public static final int FROM_LIVE = 13;
	public static final int FROM_MESSAGE = 14;
	public static final int FROM_NOTE = 15;
	public static final int FROM_NOTE_BOOK_SELECTOR = 16;
	public static final int FROM_NOTICE = 17;
	public static final int FROM_NOTICE_INBOX = 18;
	public static final int FROM_NOTICE_LIST = 19;
	public static final int FROM_NO_FRIEND_ACTION = 20;
	public static final int FROM_READ_ONLY = 21;
	public static final int FROM_REPLY = 22;
	/**
	 * Uses the same qualified forward reference as FROM_CHAT, which makes it 73, equal to
	 * SOURCE_CHAT_SINGLE.
	 */
	public static final int FROM_SEND_MESSAGE = CommonConstants.SOURCE_CHAT_SINGLE;

	public static final int FROM_TYPE_GRAY_TITLE = 24;
	public static final int FROM_TYPE_GRAY_TITLE_OTHER = 25;
	public static final int FROM_TYPE_PLAIN_TITLE = 26;

	public static final int HOMEWORK_TYPE = 27;

	public static final int LIST_TYPE_CUSTOM = 28;
	public static final int LIST_TYPE_NO_RIGHT_BUTTON = 29;

	public static final int MEMBER_TYPE_CUSTOM = 30;

	public static final int MODE_ADD_CHAT_MEMBER = 31;
	public static final int MODE_ADD_SPECIAL_FOLLOW = 32;
	public static final int MODE_ATTENTION = 33;
	public static final int MODE_CHOICE = 34;
	public static final int MODE_CLASS = 35;
	public static final int MODE_COURSE = 36;
	public static final int MODE_CREATE_CHAT = 37;
	public static final int MODE_FORWARD = 38;
	public static final int MODE_FRIENDS = 39;
	public static final int MODE_FRIEND_GROUP = 40;
	public static final int MODE_NOTEBOOK = 41;
	public static final int MODE_NOTEBOOK_ALT = 42;
	public static final int MODE_NOTEBOOK_CLICKABLE = 43;
	public static final int MODE_NO_FRIEND_ACTION = 44;
	public static final int MODE_PREVIEW = 45;
	public static final int MODE_SELECT_CHAT_MEMBERS = 46;
	public static final int MODE_SELECT_MEMBER = 47;
	public static final int MODE_SELECT_MY_GROUP = 48;
	public static final int MODE_SELECT_PERSON = 49;
	public static final int MODE_VIEW_ONLY = 50;

	public static final int REPLY_TYPE = 51;

	public static final int SCENE_ATTENTION_RESOURCE = 52;
	public static final int SCENE_CHAT_SELECT = 53;
	public static final int SCENE_CHAT_VIEW = 54;
	public static final int SCENE_CHAT_WITH_PERSON = 55;
	public static final int SCENE_CREATE_CHAT = 56;
	public static final int SCENE_FORWARD = 57;
	public static final int SCENE_FRIEND_RESOURCE = 58;
	/**
	 * So SCENE_MY_CONTACTS and LIST_TYPE_CUSTOM are both 28, and changing LIST_TYPE_CUSTOM changes
	 * this scene too.
	 */
	public static final int SCENE_MY_CONTACTS = LIST_TYPE_CUSTOM; // LoadContactsTask reads the custom address book's listType under this name
	public static final int SCENE_OPEN_CHAT = 60;
	public static final int SCENE_SELECT = 61;
	public static final int SCENE_SELECT_MEMBER = 62;
	public static final int SCENE_SINGLE_SELECT = 63;
	public static final int SCENE_VIEW_MEMBER = 64;
	public static final int SCENE_VIEW_ONLY = 65;

	/**
	 * Equal to FROM_CHAT and FROM_GROUP_CHAT, all 71.
	 */
	public static final int SEL_PERSON_GROUP = CommonConstants.SOURCE_CHAT_GROUP;

	public static final int SELECT_MODE_FORWARD = 67;
	public static final int SELECT_TYPE_SINGLE = 68;

	public static final int SOURCE_ADD_HEADER = 69;
	public static final int SOURCE_CHAT = 70;
	public static final int SOURCE_CHAT_GROUP = 71;
	public static final int SOURCE_CHAT_PERSON_SEARCH = 72;
	public static final int SOURCE_CHAT_SINGLE = 73;
	public static final int SOURCE_CLAZZ_HOMEWORK = 74;
	public static final int SOURCE_CREATE_CHAT = 75;
	public static final int SOURCE_DYNAMIC = 76;
	public static final int SOURCE_FORWARD = 77;
	public static final int SOURCE_FRIENDS = 78;
	public static final int SOURCE_FRIEND_GROUP = 79;
	public static final int SOURCE_NORMAL = 80;
	public static final int SOURCE_NOTICE = 81;
	public static final int SOURCE_RECOMMEND = 82;
	public static final int SOURCE_RECOMMENDED = 83;
	public static final int SOURCE_SELECT_CONTACT = 84;
	public static final int SOURCE_SELECT_FRIEND = 85;
	public static final int SOURCE_SELECT_MEMBER = 86;
	public static final int SOURCE_SELECT_PERSON = 87;
	public static final int SOURCE_SELECT_RECEIVER = 88;
	public static final int SOURCE_SELECT_USER = 89;
	public static final int SOURCE_SHARE_NOTE = 90;
	public static final int SOURCE_TOPIC = 91;
	public static final int SOURCE_WAIT_FOR_COMMIT = 92;
	public static final int SOURCE_WITHOUT_IMAGE = 93;

	public static final int SOURCE_TYPE_LOCATE = 94;
	public static final int SOURCE_TYPE_NOTICE = 95;
	public static final int SOURCE_TYPE_NOTICE_REPLY = 96;
	public static final int SOURCE_TYPE_READ_ONLY = 97;
	public static final int SOURCE_TYPE_TOPIC = 98;

	/**
	 * TOPIC_TYPE and SOURCE_TYPE_TOPIC are both 98. The literal numbers skip 9, 23, 59, 66 and 99,
	 * where aliases stand in the sequence, so no literal collides with an aliased value.
	 */
	public static final int TOPIC_TYPE = SOURCE_TYPE_TOPIC;

	public static final int TYPE_GROUP = 100;
	public static final int TYPE_HOMEWORK = 101;
	public static final int TYPE_NOTE = 102;
	public static final int TYPE_NOTICE = 103;
	public static final int TYPE_TOPIC = 104;
	public static final int TYPE_TOPIC_DISCUSS = 105;

	public static final int VALUE_CHAT_TYPE = 106;

	/**
	 * Declared after MODE_FORWARD, so a simple name works here, and both are 38.
	 */
	public static final int FROM_FORWARD = MODE_FORWARD;

	/**
	 * The private constructor stops instances being created outside the class.
	 */
	private CommonConstants() {
	}
}
