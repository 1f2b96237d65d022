/*
 * Holds a push payload that Gson fills from the FCM "body" JSON by field name. The Parcelable
 * methods let it and its nested beans travel through Parcels. PushMessage holds one CustomBean,
 * whose getters supply the event id, name, type and time for the notification map. Each class
 * writes its fields in the same order its Parcel constructor or CREATOR reads them back, and that
 * order must stay matched.
 */
package com.hikvision.isms.dolphin.pad.push;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PushMessage implements Parcelable {

    /**
     * Null when the JSON lacks a "customBean" object; the caller checks for that before reading
     * it.
     */
    private CustomBean customBean;

    public CustomBean getCustomBean() {
        return customBean;
    }
    public void setCustomBean(CustomBean customBean) {
        this.customBean = customBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the bean's own data, which lets
        // readParcelable below rebuild a CustomBean with that class loader. A null customBean is
        // written and read back as null.
        dest.writeParcelable(this.customBean, flags);
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            PushMessage bean = new PushMessage();
            // The field is assigned directly because PushMessage has only the implicit no-argument
            // constructor.
            bean.customBean = source.readParcelable(CustomBean.class.getClassLoader());
            return bean;
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    public static class CustomBean implements Parcelable{

        /**
         * summary, category, badgeCount and tags have no getters in this class, so they are only
         * carried through parceling.
         */
        private String eventId;
        private String eventName;
        private String summary;
        private int category;
        private int eventType;
        private int badgeCount;
        private String happenTime;
        private List<String> tags;


        public static class ExtBean implements Parcelable{

            private int version;
            private String extraKey;
            private String extraValue;
            private String extraTitle;
            private String extraNote;

            /**
             * Reads version, extraKey, extraValue, extraTitle and extraNote in the order
             * writeToParcel writes them; adding a field means changing both in the same position.
             */
            protected ExtBean(Parcel in) {
                version = in.readInt();
                extraKey = in.readString();
                extraValue = in.readString();
                extraTitle = in.readString();
                extraNote = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(version);
                dest.writeString(extraKey);
                dest.writeString(extraValue);
                dest.writeString(extraTitle);
                dest.writeString(extraNote);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<ExtBean> CREATOR = new Creator<ExtBean>() {
                @Override
                public ExtBean createFromParcel(Parcel in) {
                    return new ExtBean(in);
                }

                @Override
                public ExtBean[] newArray(int size) {
                    return new ExtBean[size];
                }
            };
        }

        public String getEventId() {
            return eventId;
        }

        public String getEventName() {
            return eventName;
        }

        public int getEventType() {
            return eventType;
        }

        public String getHappenTime() {
            return happenTime;
        }

        /**
         * The read order here must match writeToParcel. A mismatch, such as reading category
         * before summary, would shift every later value. createStringArrayList gives back null
         * when a null tags list was written.
         */
        protected CustomBean(Parcel in) {
            eventId = in.readString();
            eventName = in.readString();
            summary = in.readString();
            category = in.readInt();
            eventType = in.readInt();
            badgeCount = in.readInt();
            happenTime = in.readString();
            tags = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(eventId);
            dest.writeString(eventName);
            dest.writeString(summary);
            dest.writeInt(category);
            dest.writeInt(eventType);
            dest.writeInt(badgeCount);
            dest.writeString(happenTime);
            dest.writeStringList(tags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CustomBean> CREATOR = new Creator<CustomBean>() {
            @Override
            public CustomBean createFromParcel(Parcel in) {
                return new CustomBean(in);
            }

            @Override
            public CustomBean[] newArray(int size) {
                return new CustomBean[size];
            }
        };

    }
}
