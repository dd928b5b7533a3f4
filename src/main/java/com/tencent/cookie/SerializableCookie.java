/*
 * Pairs an HttpCookie with its expiry date so the two can be stored with Java serialization. The
 * cookie field is transient, so writeObject writes its fields one by one and readObject rebuilds a
 * new HttpCookie from them. getCookie then returns that rebuilt cookie in place of the original.
 */
package com.tencent.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;
import java.util.Date;

public class SerializableCookie implements Serializable {
	private static final long serialVersionUID = 6374381828722046732L;

	private transient final HttpCookie cookie;
	/**
	 * Set only by readObject; after deserialization the final cookie field is null.
	 */
	private transient HttpCookie restoredCookie;
	private Date expiryDate;

	public SerializableCookie(HttpCookie cookie, Date expiryDate) {
		this.cookie = cookie;
		this.expiryDate = expiryDate;
	}

	public HttpCookie getCookie() {
		HttpCookie bestCookie = cookie;
		if (restoredCookie != null) {
			bestCookie = restoredCookie;
		}
		return bestCookie;
	}

	/**
	 * Fields are written as name, value, comment, domain, path, version, secure and expiry, and
	 * readObject must read them in this same order. Max-age and HttpOnly are not saved, so
	 * restored cookies keep HttpCookie's defaults for them.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		HttpCookie cookie = getCookie();
		out.writeObject(cookie.getName());
		out.writeObject(cookie.getValue());
		out.writeObject(cookie.getComment());
		out.writeObject(cookie.getDomain());
		out.writeObject(cookie.getPath());
		out.writeInt(cookie.getVersion());
		out.writeBoolean(cookie.getSecure());
		out.writeObject(expiryDate);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		String name = (String) in.readObject();
		String value = (String) in.readObject();
		restoredCookie = new HttpCookie(name, value);
		restoredCookie.setComment((String) in.readObject());
		restoredCookie.setDomain((String) in.readObject());
		restoredCookie.setPath((String) in.readObject());
		restoredCookie.setVersion(in.readInt());
		restoredCookie.setSecure(in.readBoolean());
		expiryDate = (Date) in.readObject();
	}
	
	public Date getExpiryDate() {
		return expiryDate;
	}
}
