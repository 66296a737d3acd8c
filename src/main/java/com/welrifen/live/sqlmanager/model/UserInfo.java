/*
 * Describes the UserInfo table for the reflective DAO and the table builder. Each @COLUMN field
 * becomes a column of the same name, and id is the primary key. Every column is text except id and
 * fans_count; those two are ints, so they become integer columns and are read back with getInt.
 * Reflection reads and writes the private fields directly, so the getters and setters matter only
 * to code that handles the object by hand.
 */
package com.welrifen.live.sqlmanager.model;

import com.welrifen.live.sqlmanager.Hibernate.annotation.COLUMN;
import com.welrifen.live.sqlmanager.Hibernate.annotation.ID;
import com.welrifen.live.sqlmanager.Hibernate.annotation.TABLE;

/**
 * 登录用户信息，表 UserInfo
 */
@TABLE(name = "UserInfo")
public class UserInfo {

	@ID
	@COLUMN(name = "id")
	private int id;
	@COLUMN(name = "uid")
	private String uid;
	@COLUMN(name = "name")
	private String name;
	@COLUMN(name = "sex")
	private String sex;
	@COLUMN(name = "nickname")
	private String nickname;
	@COLUMN(name = "realname")
	private String realname;
	/**
	 * birthday and create_time are kept as strings, in whatever format they were set with.
	 */
	@COLUMN(name = "birthday")
	private String birthday;
	@COLUMN(name = "certno")
	private String certno;
	@COLUMN(name = "intro")
	private String intro;
	@COLUMN(name = "phone")
	private String phone;
	@COLUMN(name = "photo")
	private String photo;
	@COLUMN(name = "create_time")
	private String create_time;
	@COLUMN(name = "type")
	private String type;
	/**
	 * gold_count, assister_count and the card counts are strings, so their columns hold text.
	 * Sorting them in SQL follows text rules; for example, "10" sorts before "9".
	 */
	@COLUMN(name = "gold_count")
	private String gold_count;
	@COLUMN(name = "assister_count")
	private String assister_count;
	@COLUMN(name = "yellow_card_count")
	private String yellow_card_count;
	@COLUMN(name = "red_card_count")
	private String red_card_count;
	/**
	 * fans_count is the only count held as an int, so it sorts numerically. It reads back as 0
	 * both when it was never set and when the column is NULL.
	 */
	@COLUMN(name = "fans_count")
	private int fans_count;
	/**
	 * follow_count is text, unlike fans_count, so the two cannot be compared without converting
	 * one of them.
	 */
	@COLUMN(name = "follow_count")
	private String follow_count;
	@COLUMN(name = "rongcloud_token")
	private String rongcloud_token;
	/**
	 * height and weight are text too; no unit or number format is imposed here.
	 */
	@COLUMN(name = "height")
	private String height;
	@COLUMN(name = "weight")
	private String weight;
	@COLUMN(name = "city_name")
	private String city_name;
	@COLUMN(name = "position")
	private String position;
	@COLUMN(name = "emergency_phone")
	private String emergency_phone;
	@COLUMN(name = "location")
	private String location;
	@COLUMN(name = "native_place")
	private String native_place;
	@COLUMN(name = "match_photo")
	private String match_photo;
	@COLUMN(name = "number")
	private String number;
	@COLUMN(name = "company")
	private String company;
	@COLUMN(name = "country")
	private String country;
	@COLUMN(name = "nation")
	private String nation;
	@COLUMN(name = "foreign_aid")
	private String foreign_aid;
	@COLUMN(name = "mail")
	private String mail;
	/**
	 * The two emergency contacts are flat numbered columns, each with a name, phone and relation,
	 * rather than rows in a separate table.
	 */
	@COLUMN(name = "contacts_name_1")
	private String contacts_name_1;
	@COLUMN(name = "contacts_phone_1")
	private String contacts_phone_1;
	@COLUMN(name = "contacts_relation_1")
	private String contacts_relation_1;
	@COLUMN(name = "contacts_name_2")
	private String contacts_name_2;
	@COLUMN(name = "contacts_phone_2")
	private String contacts_phone_2;
	@COLUMN(name = "contacts_relation_2")
	private String contacts_relation_2;

	/**
	 * Only uid, name, phone and photo have getters; the other columns can be set here but are read
	 * back only through reflection, for example by the DAO.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCertno(String certno) {
		this.certno = certno;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setGold_count(String gold_count) {
		this.gold_count = gold_count;
	}

	public void setAssister_count(String assister_count) {
		this.assister_count = assister_count;
	}

	public void setYellow_card_count(String yellow_card_count) {
		this.yellow_card_count = yellow_card_count;
	}

	public void setRed_card_count(String red_card_count) {
		this.red_card_count = red_card_count;
	}

	/**
	 * Takes an int to match the integer column; every other setter takes a string.
	 */
	public void setFans_count(int fans_count) {
		this.fans_count = fans_count;
	}

	public void setFollow_count(String follow_count) {
		this.follow_count = follow_count;
	}

	public void setRongcloud_token(String rongcloud_token) {
		this.rongcloud_token = rongcloud_token;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setEmergency_phone(String emergency_phone) {
		this.emergency_phone = emergency_phone;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setNative_place(String native_place) {
		this.native_place = native_place;
	}

	public void setMatch_photo(String match_photo) {
		this.match_photo = match_photo;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public void setForeign_aid(String foreign_aid) {
		this.foreign_aid = foreign_aid;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setContacts_name_1(String contacts_name_1) {
		this.contacts_name_1 = contacts_name_1;
	}

	public void setContacts_phone_1(String contacts_phone_1) {
		this.contacts_phone_1 = contacts_phone_1;
	}

	public void setContacts_relation_1(String contacts_relation_1) {
		this.contacts_relation_1 = contacts_relation_1;
	}

	public void setContacts_name_2(String contacts_name_2) {
		this.contacts_name_2 = contacts_name_2;
	}

	public void setContacts_phone_2(String contacts_phone_2) {
		this.contacts_phone_2 = contacts_phone_2;
	}

	public void setContacts_relation_2(String contacts_relation_2) {
		this.contacts_relation_2 = contacts_relation_2;
	}
}
