/*
 * Wraps a single phone string as a Realm object so that contacts can keep a list of them.
 */
package app.data.contact;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;

public class PhoneNumberRecord extends RealmObject {
    public String phone;

    public PhoneNumberRecord() {
    }


    /**
     * Null input gives an empty list; each string, even a null one, yields one record.
     */
    public static RealmList<PhoneNumberRecord> fromStrings(List<String> strings) {
        RealmList<PhoneNumberRecord> result = new RealmList<>();
        if (strings == null) {
            return result;
        }
        for (String string : strings) {
            result.add(new PhoneNumberRecord(string));
        }
        return result;
    }

    public PhoneNumberRecord(String number) {
        setNumber(number);
    }

    /**
     * Reads and writes the phone field under the name number.
     */
    public String getNumber() {
        return phone;
    }

    public void setNumber(String number) {
        this.phone = number;
    }
}
