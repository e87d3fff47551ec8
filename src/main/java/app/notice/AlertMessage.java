/*
 * Holds one alert notice, filled from a JSON object by fromJson. Each field is read through a
 * helper that returns the given fallback when the key is absent or reading fails, and logs the
 * error. compareTo sorts newer post dates first, and getDisplayDate renders the post time in
 * month/day/year form.
 */
package app.notice;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AlertMessage implements Comparable {
   public String formattedTime;
   private final SimpleDateFormat isoDateFormat;
   private String alertId;
   private final SimpleDateFormat displayDateFormat;
   private final SimpleDateFormat storageDateFormat;
   private String body;
   private String disclaimer;
   private String eventId;
   private String eventType;
   private String eventTypeColor;
   private String eventTypeSeverity;
   private String messageCategory;
   private String messageCode;
   private String messageId;
   private String messageSource;
   private String messageTitle;
   private String messageType;
   public Date postDatetime;
   private String subject;
   private Date createdDate;
   private Long noticeId;
   private String messageLink;

   /**
    * String fields start empty and dates start at construction time, so the getters return no null
    * before or after fromJson.
    */
   public AlertMessage() {
      this.isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
      this.displayDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      this.storageDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      this.messageTitle = "";
      this.messageCode = "";
      this.messageSource = "";
      this.createdDate = new Date();
      this.messageLink = "";
      this.messageCategory = "";
      this.eventId = "";
      this.messageId = "";
      this.messageType = "";
      this.subject = "";
      this.body = "";
      this.disclaimer = "";
      this.eventType = "";
      this.eventTypeColor = "";
      this.eventTypeSeverity = "";
      this.noticeId = 0L;
      this.postDatetime = new Date();
      this.alertId = "";
   }

   /**
    * The value must match isoDateFormat. A string without the 'T' separator fails to parse, and
    * the fallback is returned.
    */
   private Date parseDate(JSONObject json, String key, Date fallback) {
      try {
         if (json.has(key)) {
            String value = json.getString(key);
            fallback = this.isoDateFormat.parse(value);
         }
      } catch (Exception e) {
         Log.d("Alerts", e.getMessage());
         e.printStackTrace();
      }

      return fallback;
   }

   /**
    * A value that is not a whole number, such as "abc", makes parseLong throw, and the fallback is
    * returned.
    */
   private Long optLong(JSONObject json, String key, Long fallback) {
      try {
         if (json.has(key)) {
            fallback = Long.parseLong(json.getString(key));
         }
      } catch (Exception e) {
         Log.d("Alerts", e.getMessage());
         e.printStackTrace();
      }

      return fallback;
   }

   private String optString(JSONObject json, String key, String fallback) {
      try {
         if (json.has(key)) {
            fallback = json.getString(key);
         }
      } catch (Exception e) {
         Log.d("Alerts", e.getMessage());
         e.printStackTrace();
      }

      return fallback;
   }

   /**
    * The order is reversed by comparing other to this. If this is earlier, the result is positive
    * and this sorts after other. Any exception, such as a null date, yields 0 (equal).
    */
   public int compareByPostDate(AlertMessage other) {
      try {
         return other.postDatetime.compareTo(this.postDatetime);
      } catch (Exception e) {
         e.printStackTrace();
         return 0;
      }
   }

   @Override
   public int compareTo(Object other) {
      // An argument that is not an AlertMessage fails this cast before the catch in
      // compareByPostDate can apply.
      return this.compareByPostDate((AlertMessage)other);
   }

   public String getBody() {
      return this.body;
   }

   public String getDisclaimer() {
      return this.disclaimer;
   }

   public Date getCreatedDate() {
      return this.createdDate;
   }

   public String getDisplayDate() {
      return this.displayDateFormat.format(this.postDatetime);
   }

   public String getSubject() {
      return this.subject;
   }

   public String getEventTypeColor() {
      return this.eventTypeColor;
   }

   public void fromJson(JSONObject json) {
      try {
         // A missing or unparsable MessagePostDatetime becomes the current time.
         this.postDatetime = this.parseDate(json, "MessagePostDatetime", new Date());
         this.formattedTime = this.storageDateFormat.format(this.postDatetime);

         try {
            // Parsing the seconds-only string back drops milliseconds. A time at 500 ms becomes
            // the same second at 0 ms, and it matches formattedTime exactly.
            this.postDatetime = this.storageDateFormat.parse(this.formattedTime);
         } catch (ParseException e) {
            e.printStackTrace();
         }

         this.alertId = this.optString(json, "Id", "");
         this.messageId = this.optString(json, "MessageID", "");
         this.messageType = this.optString(json, "MessageType", "");
         this.subject = this.optString(json, "MessageSubject", "");
         this.body = this.optString(json, "MessageBody", "");
         this.disclaimer = this.optString(json, "Disclaimer", "");
         this.eventId = this.optString(json, "EventId", "");
         this.eventType = this.optString(json, "EventType", "");
         this.eventTypeColor = this.optString(json, "EventTypeColor", "");
         this.eventTypeSeverity = this.optString(json, "EventTypeSeverity", "");
         this.noticeId = this.optLong(json, "NoticeID", 0L);
      } catch (Exception e) {
         Log.d("Alerts", e.getMessage());
         e.printStackTrace();
      }

   }
}
