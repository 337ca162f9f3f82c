package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.text.format.DateFormat;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import java.util.Calendar;
import java.util.Locale;

/**
 * Turns stored date and camera strings into the text drawn by each stamp layout.
 */
public class StampEffect {

    /**
     * Read only by the 12/24-hour check in getDateInfoByParsing.
     */
    private Context mContext = null;

    // Builds the text of one stamp part from a date string such as "yyyy:mm:dd hh:mm" or "dd/mm/yyyy hh:mm"
    public String getDateInfoByParsing(String dateInfo, int stampType, int stampPart){

        String date = null;
        String mHour = null;
        String mMinutes = null;
        String tempyy = null;
        String tempyy_two = null;
        String tempmm = null;
        String tempdd = null;
        String temphh = null;

        if(dateInfo != null){

            // Without a slash the input is read as "yyyy:mm:dd hh:mm" at fixed offsets: year 0-4,
            // month 5-7, day 8-10, time 11-16.
            if(!dateInfo.contains("/")){
                tempyy = dateInfo.substring(0, 4);
                tempyy_two = tempyy.substring(2,4);
                tempmm = dateInfo.substring(5, 7);
                tempdd = dateInfo.substring(8, 10);

                mHour = dateInfo.substring(11, 16);
                temphh = dateInfo.substring(11, 13);
                mMinutes = dateInfo.substring(14, 16);
                // A colon at index 6 means a one-digit month, so the day moves to 7-9, and a space
                // at index 8 means the day is one digit too: "2014:3:5 09:30" gives month "3", day
                // "5".
                if(dateInfo.startsWith(":", 6)){
                    tempmm = dateInfo.substring(5, 6);
                    tempdd = dateInfo.substring(7, 9);
                    if(dateInfo.startsWith(" ", 8)){
                        tempdd = dateInfo.substring(7, 8);
                    }
                }
            }
            else{
                // Only a first slash at index 2 is parsed. Any other position leaves the fields
                // null, and the parseInt calls below throw NumberFormatException.
                int itemp = dateInfo.indexOf('/');
                if(itemp == 2){
                    //dd/mm/yyyy hh:mm
                    tempdd=dateInfo.substring(0, 2);
                    tempmm=dateInfo.substring(3, 5);
                    tempyy=dateInfo.substring(6, 10);
                    tempyy_two=dateInfo.substring(8, 10);

                    mHour = dateInfo.substring(11, 16);
                    temphh = dateInfo.substring(11, 13);
                    mMinutes = dateInfo.substring(14, 16);
                    // A colon at index 12 means a one-digit hour: "05/03/2014 9:30" gives hour
                    // "9".
                    if(dateInfo.startsWith(":", 12)){
                        temphh = dateInfo.substring(11, 12);
                    }
                }
            }
            // parseInt throws on a null or non-numeric field, so every field used here must have
            // been filled above.
            int iyy = Integer.parseInt(tempyy);
            int imm = Integer.parseInt(tempmm);
            int idd = Integer.parseInt(tempdd);
            int ihh = Integer.parseInt(temphh);
            String signal = "";
            // 12-hour mode: 13 becomes 1 PM, 12 stays 12 PM, 0 becomes 12 AM. In 24-hour mode
            // signal stays empty, and types 1 and 2 end with a bare trailing space.
            if(!DateFormat.is24HourFormat(mContext)){
                if(ihh>=12){
                    if(ihh>12){
                        ihh =ihh-12;
                    }
                    signal="PM";
                }else{
                    if(ihh==0){
                        ihh=12;
                    }
                    signal="AM";
                }
            }
            // The two-digit year is only used by type 7 and loses a leading zero: "05" prints as
            // "'5 3.15".
            int iyy_two = Integer.parseInt(tempyy_two);

            Calendar cal = Calendar.getInstance();
            // Clearing first drops the current time fields. Calendar months are zero-based, so
            // March (3) is set as 2. The day-of-week names below come from this date.
            cal.clear();
            cal.set(iyy, imm-1, idd);
            // stampType picks the layout, and stampPart picks one piece of a multi-piece stamp. A
            // combination with no branch returns null.
            switch(stampType){
            case 1:
                // Month names are always English, in upper case, whatever the device locale.
                // Numbers are not zero-padded: "2014.MARCH.15 / 9:30 PM".
                date=iyy + "."+cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH).toUpperCase()
                + "." + idd + " / " + ihh + ":" + mMinutes + " " + signal;
                break;
            case 2:
                date=iyy + "." + imm  + "." + idd + " / " + ihh + ":" + mMinutes + " " + signal;
                break;
            case 7:
                // Short form, for example "'14 3.15".
                date="\'" + iyy_two + " " + imm + "." +idd;
                break;
            case 3:
            case 26:
                // Part 3 is the lower-case "am"/"pm" marker, which is empty in 24-hour mode.
                if(stampPart==1){date=iyy + "."+cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH).toUpperCase() + "." + idd;}
                else if(stampPart==2){date=ihh + ":" + mMinutes;}
                else if(stampPart==3){
                    if(signal.trim()!=null){signal =signal.trim();}
                    if(signal!=null){signal = signal.toLowerCase();date = signal;}
                }

                break;
            case 4:
            case 5:
            case 6:
            case 27:
                date=iyy + "." + imm + "." + idd;
                break;
            case 8:
                switch(stampPart){
                    case 1: date="" + idd;
                    break;
                    case 2: date=cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH).toUpperCase() + "/" + iyy;
                    break;
                }
                break;
            case 9:
                switch(stampPart){
                    case 1: date="" + idd;
                    break;
                    case 2: date=cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
                    break;
                    case 3: date="" + iyy;
                    break;
                }
                break;
            case 10:
                switch(stampPart){
                    case 2: date= "" + idd;
                    break;
                    case 3: date= cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH).toUpperCase();
                    break;
                }
                break;
            case 11:
                switch(stampPart){
                    case 1: date=cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH).toUpperCase();
                    break;
                    case 2: date= "" + idd;
                    break;
                }
                break;
            case 12:
                switch(stampPart){
                    case 2: date= "" + idd;
                    break;
                    case 3: date= cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH).toUpperCase();
                    break;
                }
                break;
            case 13:
            case 14:
            case 15:
            case 16:
                switch(stampPart){
                    case 3: date= cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toUpperCase();
                    break;
                    case 4: date=iyy + "."+cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH).toUpperCase() + "." + idd;
                    break;
                }
                break;
            case 17:
                switch(stampPart){
                    case 3: date=iyy + "." + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH).toUpperCase() + "." + idd;
                    break;
                    case 4: date=cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toUpperCase();
                    break;
                }
                break;
            case 18:
                switch(stampPart){
                    case 1: date=cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.ENGLISH).toUpperCase();
                    break;
                    case 2: date= "" + idd;
                    break;
                    case 3: date= cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH).toUpperCase();
                    break;
                }
                break;
            case 19:
                switch(stampPart) {
                    case 2: date= "" + idd;
                    break;
                    case 3: date= cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH).toUpperCase();
                    break;
                }
                break;
            case 20:
                switch(stampPart){
                    case 1: date = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
                    break;
                    case 2: date = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH).toUpperCase() + "/" +iyy;
                    break;
                    case 3: date = "" + idd;
                    break;
                }
                break;
            case 21:
                switch(stampPart){
                    case 2: date = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toUpperCase()
                                        + " / " + iyy + "." + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH).toUpperCase() + "." + idd;
                }
                break;
            default:
                break;
            }
            cal.clear();
        }
        else{
            // A null input yields the text "None", never null.
            date = "None";
        }
        return date;
    }

    /**
     * Reads comma-separated "key:value" entries. Type 1 takes iso, 2 takes exposure and 3 takes
     * fnumber. Null input, a missing key or any other type gives "-".
     */
    public String getCameraInfoByParsing(String cameraInfo, int stampType){
        String cameraData = null;

        if(cameraInfo == null){
            cameraData = "-";
        }
        else{
            String[] cameradata = cameraInfo.split(",");
            QuramUtil.LogD("sj, SE - getCameraInfoByParsing() - cameraInfo : " + cameraInfo + " / values : " + cameradata);

            switch(stampType) {
                case 1:
                    for(String s:cameradata){
                        if(s != null){
                            if(s.startsWith("iso:")){
                                // The first entry with the key wins. This break leaves the for
                                // loop, not the switch.
                                cameraData = s.substring(new String("iso:").length());
                                break;
                            }
                            QuramUtil.LogD("sj, SE - getCameraInfoByParsing() - iso - str : " + s + " / info : " + cameraData);
                        }
                    }
                    break;
                case 2:
                    for(String s:cameradata){
                        if(s != null){if(s.startsWith("exposure:")){
                                cameraData = s.substring(new String("exposure:").length());
                                break;
                            }
                        }
                    }
                    break;
                case 3:
                    for(String s:cameradata){
                        if(s != null){
                            if(s.startsWith("fnumber:")){
                                s = s.substring(new String("fnumber:").length());
                                String[] fnumberArr = s.split("/");
                                // The f-number must be a "numerator/denominator" pair:
                                // "fnumber:28/10" gives 2.8, shown as "F2.8". String.format uses
                                // the default locale, so the separator may be a comma.
                                if(fnumberArr.length != 2){
                                    return "-";
                                }
                                float fvalue= 0;
                                int numerator = 0, denominator=0;
                                numerator = Integer.parseInt(fnumberArr[0]);
                                denominator =Integer.parseInt(fnumberArr[1]);
                                fvalue = (float)numerator/(float)denominator;
                                cameraData = ("F"+String.format("%.1f", fvalue));
                                break;
                            }
                        }
                    }

                    break;
                default:
                    break;
            }

            if(cameraData == null)
                cameraData = "-";
        }

        return cameraData;
    }



}
