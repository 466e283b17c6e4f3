/*
 * Builds key-value parameter maps for outgoing requests, most of them signed. A signing method
 * puts I.appkey and the caller's values into a fresh HashMap and sorts the names of the signed
 * parameters with the shared English collator. It then joins their values in that order with no
 * separator, runs StrMd5.md5 over the result twice, and stores the output under "signature". Some
 * methods instead return the plain map without a signature. The only state the methods share is
 * the collator field, and each call builds and returns its own map.
 */
package com.zallerel.douyibao.imp;

import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.utils.StrMd5;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Every getHttp method returns a new HashMap that the caller owns. Values are stored exactly as
 * passed, so a null argument stays a null value in the map, but string concatenation turns it into
 * the text "null" inside the signature input.
 */
public class HttpDoI implements HttpImpI {
	/**
	 * Fixes the order in which parameter names are joined for hashing; changing the locale or the
	 * comparator changes every signature this class produces.
	 */
	Comparator<Object> cmp = Collator.getInstance(Locale.ENGLISH);

	/**
	 * Signs appkey and token: the collator orders the names as appkey, token, so the signature is
	 * md5(md5(appkeyValue + token)); with appkey "k" and token "t" the hashed input is "kt".
	 */
	@Override
	public Map<String, String> getHttpToken(String token) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "token" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])));
		// The trace prints I's URL constants, the sorted names and the signature, but not the
		// parameter values.
		System.out.println("map=" + I.URLModuleUser + I.URLToken
				+ "\nhash=" + ss[0] + ss[1]
				+ "\nssss=" + ssss);
		// The signature is added only after hashing, so it is never part of its own input.
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Signs five parameters; the sorted order is appkey, code, jid, mobile, password, so the
	 * hashed input is appkey value + code + jid + mobile + password.
	 */
	@Override
	public Map<String, String> getHttpRegister(String mobile, String password,
			String code, String jid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		map.put("mobile", mobile);
		map.put("password", password);
		map.put("code", code);
		map.put("jid", jid);
		// The array lists exactly the keys put into the map; a key missing from the map would add
		// the text "null" to the hashed input.
		String[] ss = { "appkey", "mobile", "password", "code", "jid" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + map.get(ss[3]) + map.get(ss[4])));
		System.out.println("map=" + I.URLModuleUser + I.URLRegister
				+ "\nhash=" + ss[0] + ss[1]
				+ ss[2] + ss[3] + ss[4]);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Signs four parameters in the sorted order appkey, jid, mobile, password.
	 */
	@Override
	public Map<String, String> getHttpLogin(String mobile, String password,
			String jid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		map.put("mobile", mobile);
		map.put("password", password);
		map.put("jid", jid);
		String[] ss = { "appkey", "mobile", "password", "jid" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + map.get(ss[3])));
		System.out.println("map=" + I.URLModuleUser + I.URLLogin
				+ "\nhash=" + ss[0] + ss[1] + ss[2] + ss[3]);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Signs six parameters; the collator orders them appkey, avatar, jid, nickname, openid, type,
	 * which differs from both the put order and the parameter order.
	 */
	@Override
	public Map<String, String> getHttpLoginOauth(String type, String jid,
			String openid, String nickname, String avatar) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		map.put("type", type);
		map.put("openid", openid);
		map.put("jid", jid);
		map.put("nickname", nickname);
		map.put("avatar", avatar);
		String[] ss = { "appkey", "type", "openid", "jid", "nickname", "avatar" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + map.get(ss[3]) + map.get(ss[4])
				+ map.get(ss[5])));
		// This trace also prints the joined values, so it shows the exact string that was hashed.
		System.out
				.println("map=" + I.URLModuleUser + I.URLLoginOauth2 + "!!!!!!!!"
						+ map.get(ss[0]) + map.get(ss[1]) + map.get(ss[2])
						+ map.get(ss[3]) + map.get(ss[4]) + map.get(ss[5])
						+ "\nhash=" + ss[0] + ss[1] + ss[2] + ss[3] + ss[4]
						+ ss[5] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Returns only nickname and sex, with no appkey and no signature.
	 */
	@Override
	public Map<String, String> getHttpEditUserName(String nickname, String sex) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("nickname", nickname);
		map.put("sex", sex);
		return map;
	}

	/**
	 * Builds ten parameters including appkey but never sorts the names or adds a signature; the
	 * array here only feeds the trace line, in declaration order.
	 */
	@Override
	public Map<String, String> getHttpNewAddress(String submit, String id,
			String name, String mobile, String province, String city,
			String area, String address, String is_default) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		map.put("submit", submit);
		map.put("id", id);
		map.put("name", name);
		map.put("mobile", mobile);
		map.put("city", city);
		map.put("area", area);
		map.put("address", address);
		map.put("province", province);
		map.put("is_default", is_default);
		String[] ss = { "appkey", "submit", "id", "name", "mobile", "province",
				"city", "area", "address", "is_default" };
		System.out.println("map=" + I.URLModuleCart + I.URLCartAdd + "!!!!!!!!"
				+ map.get(ss[0]) + map.get(ss[1]) + map.get(ss[2])
				+ map.get(ss[3]) + map.get(ss[4]) + map.get(ss[5])
				+ map.get(ss[6]) + map.get(ss[7]) + map.get(ss[8])
				+ map.get(ss[9]) + "\nhash=" + ss[0] + ss[1] + ss[2] + ss[3]
				+ ss[4] + ss[5] + ss[6] + ss[7] + ss[8] + ss[9]);
		return map;
	}

	/**
	 * Signs in the sorted order appkey, code, mobile, password; the same names as registration
	 * minus jid.
	 */
	@Override
	public Map<String, String> getHttpFind(String mobile, String password,
			String code) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		map.put("mobile", mobile);
		map.put("password", password);
		map.put("code", code);
		String[] ss = { "appkey", "mobile", "password", "code" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + map.get(ss[3])));
		System.out.println("map=" + I.URLModuleUser + I.URLFind
				+ "\nhash=" + ss[0] + ss[1] + ss[2] + ss[3]);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Returns mobile and code only, with no appkey and no signature.
	 */
	@Override
	public Map<String, String> getHttpAlterPhone(String mobile, String code) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("code", code);
		return map;
	}

	/**
	 * Returns coin and appkey with no signature; the local array does not affect the map.
	 */
	@Override
	public Map<String, String> getHttpExchange(String coin) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("coin", coin);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "mobile" };
		return map;
	}

	/**
	 * The address_id parameter is taken from the addressid argument; the map holds id, address_id
	 * and appkey, and no signature is added.
	 */
	public Map<String, String> getHttpSureAddress(String id, String addressid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("address_id", addressid);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "address_id", "id" };
		return map;
	}

	/**
	 * Returns id and appkey with no signature.
	 */
	public Map<String, String> getHttpDelAddress(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "id" };
		return map;
	}

	/**
	 * Signs appkey then mobile, so the hashed input is the appkey value immediately followed by
	 * the mobile number.
	 */
	@Override
	public Map<String, String> getHttpVerify(String mobile) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "mobile" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])));
		System.out.println("map=" + I.URLModuleUser + I.URLCode + "!!!!!!!!"
				+ map.get(ss[0]) + map.get(ss[1]) + "\nhash=" + ss[0] + ss[1]
				+ "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * With appkey as the only parameter, sorting is a no-op and the signature is
	 * md5(md5(appkeyValue)); the same holds for every single-parameter method below.
	 */
	@Override
	public Map<String, String> getHttpLiveCity() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		String[] ss = { "appkey" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0])));
		System.out.println("map=" + I.URLModuleLive + I.URLLiveCity + "\t"
				+ map.get(ss[0]) + "\nhash=" + ss[0] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * The int page is turned into its decimal text before hashing, e.g. page 3 becomes "3"; sorted
	 * order is appkey, city, page.
	 */
	@Override
	public Map<String, String> getHttpLiveLists(String city, int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("city", city);
		map.put("page", String.valueOf(page));
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "city", "page" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2])));
		System.out.println("map=" + I.URLModuleLive + I.URLLiveLists
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + "\nhash=" + ss[0] + ss[1] + ss[2]
				+ "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Sorted order is appkey, liveid, page; page is passed as text and hashed as given.
	 */
	@Override
	public Map<String, String> getHttpLiveGoods(String liveid, String page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		map.put("liveid", liveid);
		map.put("page", page);
		String[] ss = { "appkey", "liveid", "page" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2])));
		System.out.println("map=" + I.URLModuleLive + I.URLLiveGoods
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + "\nhash=" + ss[0] + ss[1] + ss[2]
				+ "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Returns liveid and pwd only, with no appkey and no signature.
	 */
	@Override
	public Map<String, String> getHttpLivePwd(String liveid, String pwd) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("liveid", liveid);
		map.put("pwd", pwd);
		return map;
	}

	/**
	 * The collator places token before vid, so the hashed input is appkey value + gid + token +
	 * vid.
	 */
	@Override
	public Map<String, String> getHttpShopGoodsView(String gid, String vid,
			String token) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		map.put("gid", gid);
		map.put("vid", vid);
		map.put("token", token);
		String[] ss = { "appkey", "gid", "vid", "token" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + map.get(ss[3])));
		System.out.println("map=" + I.URLModuleShop + I.URLShopShow
				+ "\nhash=" + ss[0] + ss[1]
				+ ss[2] + ss[3] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Sorted order is appkey, gid, page, vid.
	 */
	@Override
	public Map<String, String> getHttpShopParticipate(String gid, String vid,
			String page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		map.put("gid", gid);
		map.put("vid", vid);
		map.put("page", page);
		String[] ss = { "appkey", "gid", "vid", "page" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + map.get(ss[3])));
		System.out.println("map=" + I.URLModuleShop + I.URLShopShow
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + map.get(ss[3]) + "\nhash=" + ss[0] + ss[1]
				+ ss[2] + ss[3] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Sorted order is appkey, gid, page.
	 */
	@Override
	public Map<String, String> getHttpShopPastpublish(String gid, String page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		map.put("gid", gid);
		map.put("page", page);
		String[] ss = { "appkey", "gid", "page" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2])));
		System.out.println("map=" + I.URLModuleShop + I.URLShopPastPublish
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + "\nhash=" + ss[0] + ss[1] + ss[2]
				+ "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Sorted order is appkey, page.
	 */
	@Override
	public Map<String, String> getHttpShopReady(String page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "page" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])));
		System.out.println("map=" + I.URLModuleShop + I.URLShopReady
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1]) + "\nhash="
				+ ss[0] + ss[1] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Sorted order is appkey, pid.
	 */
	@Override
	public Map<String, String> getHttpShopType(String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", pid);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "pid" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])));
		System.out.println("map=" + I.URLModuleShop + I.URLType + "!!!!!!!!"
				+ map.get(ss[0]) + map.get(ss[1]) + "\nhash=" + ss[0] + ss[1]
				+ "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * The name array holds seven entries, but only the first six after sorting are hashed. The
	 * sorted order is appkey, by, byid, key, order, page, self, so "self" falls last and stays out
	 * of the signature, while every key actually put into the map is included.
	 */
	@Override
	public Map<String, String> getHttpShopSubList(String by, String byid,
			String page, String key, String order) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("by", by);
		map.put("byid", byid);
		map.put("page", page);
		map.put("key", key);
		map.put("order", order);
		map.put("appkey", I.appkey);
		// Because only indexes 0 to 5 are joined, adding a name that sorts before "self" would
		// push "page" out of the hashed input unless the concatenation is extended too.
		String[] ss = { "appkey", "by", "byid", "page", "key", "order", "self" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + map.get(ss[3]) + map.get(ss[4])
				+ map.get(ss[5])));
		System.out.println("map=" + I.URLModuleShop + I.URLShopLists
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + map.get(ss[3]) + map.get(ss[4])
				+ map.get(ss[5]) + "\nhash=" + ss[0] + ss[1] + ss[2] + ss[3]
				+ ss[4] + ss[5] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Signs appkey alone, giving md5(md5(appkeyValue)).
	 */
	@Override
	public Map<String, String> getHttpShopHot() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		String[] ss = { "appkey" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0])));
		System.out.println("map=" + I.URLModuleShop + I.URLShopHot + "\t"
				+ map.get(ss[0]) + "\nhash=" + ss[0] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Same single-parameter signature as the previous method; only the trace label differs.
	 */
	@Override
	public Map<String, String> getHttpShopSearchHot() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		String[] ss = { "appkey" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0])));
		System.out.println("map=" + I.URLModuleShop + I.URLSearchHot
				+ "!!!!!!!!" + map.get(ss[0]) + "\nhash=" + ss[0] + "\nssss="
				+ ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Sorted order is appkey, keyword, page.
	 */
	@Override
	public Map<String, String> getHttpShopSearch(String keyword, String page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("keyword", keyword);
		map.put("page", page);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "keyword", "page" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2])));
		System.out.println("map=" + I.URLModuleShop + I.URLSearch
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + "\nhash=" + ss[0] + ss[1] + ss[2]
				+ "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * The sort argument is stored under the name listorder. The collator orders the names appkey,
	 * listorder, page, type, so the sort value is hashed second.
	 */
	@Override
	public Map<String, String> getHttpShopHomeShop(String type, String sort,
			String page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("listorder", sort);
		map.put("page", page);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "type", "listorder", "page" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + map.get(ss[3])));
		System.out.println("map=" + I.URLModuleShop + I.URLHomeShop
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + map.get(ss[3]) + "\nhash=" + ss[0] + ss[1]
				+ ss[2] + ss[3] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Like the live list method, the int page is converted with String.valueOf before it enters
	 * the map and the hash.
	 */
	@Override
	public Map<String, String> getHttpShopTen(int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(page));
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "page" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])));
		System.out.println("map=" + I.URLModuleShop + I.URLTen + "\t"
				+ map.get(ss[0]) + map.get(ss[1]) + "\nhash=" + ss[0] + ss[1]
				+ "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Returns appkey, gid, vid and num without a signature.
	 */
	@Override
	public Map<String, String> getHttpShopCartAdd(String gid, String vid,
			String num) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		map.put("gid", gid);
		map.put("vid", vid);
		map.put("num", num);
		return map;
	}

	/**
	 * Single appkey signature, md5(md5(appkeyValue)).
	 */
	@Override
	public Map<String, String> getHttpAdHome() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		String[] ss = { "appkey" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0])));
		System.out.println("map=" + I.URLModuleAdHome + I.URLSlide + "\t"
				+ map.get(ss[0]) + "\nhash=" + ss[0] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Identical map and signature to the previous method; only the trace constants differ.
	 */
	@Override
	public Map<String, String> getHttpYiWoAd() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		String[] ss = { "appkey" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0])));
		System.out.println("map=" + I.URLModuleAdHome + I.URLYiWoAd + "\t"
				+ map.get(ss[0]) + "\nhash=" + ss[0] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Sorted order is appkey, page.
	 */
	@Override
	public Map<String, String> getHttpWishList(String page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "page" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])));
		System.out.println("map=" + I.URLModuleWish + I.URLWishList
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1]) + "\nhash="
				+ ss[0] + ss[1] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Returns gid, message and endtime without appkey or a signature.
	 */
	@Override
	public Map<String, String> getHttpWishAdd(String gid, String message,
			String endtime) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gid", gid);
		map.put("message", message);
		map.put("endtime", endtime);
		return map;
	}

	/**
	 * Sorted order is appkey, id.
	 */
	@Override
	public Map<String, String> getHttpWishShow(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "id" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])));
		System.out.println("map=" + I.URLModuleWish + I.URLWishShow
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1]) + "\nhash="
				+ ss[0] + ss[1] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Seven signed parameters. The collator orders them appkey, message, mobile, money, name,
	 * token, wish_id: message precedes mobile since e sorts before o, and mobile precedes money
	 * since b sorts before n.
	 */
	@Override
	public Map<String, String> getHttpWishDonate(String wish_id, String money,
			String mobile, String name, String token, String message) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("wish_id", wish_id);
		map.put("money", money);
		map.put("mobile", mobile);
		map.put("name", name);
		map.put("token", token);
		map.put("message", message);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "wish_id", "money", "mobile", "name", "token",
				"message" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + map.get(ss[3]) + map.get(ss[4])
				+ map.get(ss[5]) + map.get(ss[6])));
		// The trace prints names and signature but not the donation values.
		System.out.println("map=" + I.URLModuleWish + I.URLWishDonate
				+ "\nhash=" + ss[0] + ss[1]
				+ ss[2] + ss[3] + ss[4] + ss[5] + ss[6] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Sorted order is appkey, id, page.
	 */
	@Override
	public Map<String, String> getHttpWishLog(String id, String page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("page", page);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "id", "page" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2])));
		System.out.println("map=" + I.URLModuleWish + I.URLWishLog
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + "\nhash=" + ss[0] + ss[1] + ss[2]
				+ "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Same names and order as the show method, appkey then id.
	 */
	@Override
	public Map<String, String> getHttpWishDel(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "id" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])));
		System.out.println("map=" + I.URLModuleWish + I.URLWishDel
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1]) + "\nhash="
				+ ss[0] + ss[1] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Sorted order is appkey, method, sn, so the method value is hashed before sn.
	 */
	@Override
	public Map<String, String> getHttpWishPay(String method, String sn) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sn", sn);
		map.put("method", method);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "sn", "method" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2])));
		System.out.println("map=" + I.URLModuleWish + I.URLWishPay
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + "\nhash=" + ss[0] + ss[1] + ss[2]
				+ "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Sorted order is appkey, page.
	 */
	@Override
	public Map<String, String> getHttpAnnoList(String page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "page" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])));
		System.out.println("map=" + I.URLModuleAnno + I.URLAnnoList
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1]) + "\nhash="
				+ ss[0] + ss[1] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Sorted order is appkey, page.
	 */
	@Override
	public Map<String, String> getHttpAllSunList(String page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "page" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])));
		System.out.println("map=" + I.URLModuleSun + I.URLSunAll + "!!!!!!!!"
				+ map.get(ss[0]) + map.get(ss[1]) + "\nhash=" + ss[0] + ss[1]
				+ "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Sorted order is appkey, gid, id, vid; gid precedes id because g sorts before i.
	 */
	@Override
	public Map<String, String> getHttpSunStart(String id, String gid, String vid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("gid", gid);
		map.put("vid", vid);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "id", "gid", "vid" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + map.get(ss[3])));
		System.out.println("map=" + I.URLModuleSun + I.URLShareStart
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + map.get(ss[3]) + "\nhash=" + ss[0] + ss[1]
				+ ss[2] + ss[3] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Sorted order is appkey, page, username, so page is hashed before username.
	 */
	@Override
	public Map<String, String> getHttpSunOneUser(String username, String page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("page", page);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "username", "page" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2])));
		System.out.println("map=" + I.URLModuleSun + I.URLShareOneUser
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + "\nhash=" + ss[0] + ss[1] + ss[2]
				+ "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Same names and order as the previous method, appkey, page, username; only the trace constant
	 * differs.
	 */
	@Override
	public Map<String, String> getHttpOtherBuy(String username, String page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("page", page);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "username", "page" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2])));
		System.out.println("map=" + I.URLModuleSun + I.URLOtherBuy
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + "\nhash=" + ss[0] + ss[1] + ss[2]
				+ "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Same names and signature layout again: appkey, page, username.
	 */
	@Override
	public Map<String, String> getHttpOtherLucky(String username, String page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("page", page);
		map.put("appkey", I.appkey);
		String[] ss = { "appkey", "username", "page" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2])));
		System.out.println("map=" + I.URLModuleSun + I.URLOtherLucky
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + "\nhash=" + ss[0] + ss[1] + ss[2]
				+ "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Sorted order is appkey, content, id, photos, title; photos is hashed as a single string
	 * exactly as passed.
	 */
	@Override
	public Map<String, String> getHttpSunInsert(String id, String title,
			String content, String photos) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		map.put("id", id);
		map.put("title", title);
		map.put("content", content);
		map.put("photos", photos);
		String[] ss = { "appkey", "id", "title", "content", "photos" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + map.get(ss[3]) + map.get(ss[4])));
		System.out.println("map=" + I.URLModuleSun + I.URLShareInsert
				+ "!!!!!!!!" + map.get(ss[0]) + map.get(ss[1])
				+ map.get(ss[2]) + map.get(ss[3]) + map.get(ss[4]) + "\nhash="
				+ ss[0] + ss[1] + ss[2] + ss[3] + ss[4] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Single appkey signature.
	 */
	@Override
	public Map<String, String> getHttpShare() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		String[] ss = { "appkey" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0])));
		System.out.println("map=" + I.URLModuleCommon + I.URLShare + "\t"
				+ map.get(ss[0]) + "\nhash=" + ss[0] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}

	/**
	 * Single appkey signature; identical map to the share method apart from the trace constant.
	 */
	@Override
	public Map<String, String> getHttpLucky() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", I.appkey);
		String[] ss = { "appkey" };
		Arrays.sort(ss, cmp);
		String ssss = StrMd5.md5(StrMd5.md5(map.get(ss[0])));
		System.out.println("map=" + I.URLModuleCommon + I.URLLucky + "\t"
				+ map.get(ss[0]) + "\nhash=" + ss[0] + "\nssss=" + ssss);
		map.put("signature", ssss);
		return map;
	}
}
