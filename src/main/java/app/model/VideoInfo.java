/*
 * Holds one video's metadata as public mutable fields and turns two of them into display text for
 * the device's region. formatDuration rewrites the ISO 8601 duration into a clock-style string
 * such as "1:02:03". getViewsAndTimeAgo joins an abbreviated view count and a relative age into
 * one line such as "1.2M views · 3 days ago". Both methods read the fields when called and cache
 * nothing, so changing a field changes the next result. The wording is picked from the country of
 * the first system locale, and every country without its own branch gets the same English text as
 * the US.
 */
package app.model;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Every field is a String or a long, so default Java serialization covers the whole object. No
 * serialVersionUID is declared, so the JVM derives one from the class's members, and changing
 * those members changes that identifier. Copies serialized before such a change then fail to
 * deserialize.
 */
public class VideoInfo implements Serializable
{
    /**
     * This field is parsed in getViewsAndTimeAgo with the pattern "yyyy-MM-dd'T'HH:mm:ss", so
     * milliseconds and the trailing Z may be there or not.
     */
    public String publishedAt;
    public String videoId;
    public String channelId;
    public String channelTitle;
    public String title;
    public String description;
    /**
     * ISO 8601 duration text such as "PT4M13S", read by formatDuration; it must be non-null when
     * that method runs, since its first steps call contains on it.
     */
    public String duration;
    /**
     * Raw view count that getViewsAndTimeAgo abbreviates; a value of 0 makes the view part of that
     * method's result empty rather than "0 views".
     */
    public long viewCount;

    public String thumbnailUrl;

    /**
     * Stores each argument exactly as given, with no checks or parsing; publishedAt and duration
     * stay as raw text until one of the formatting methods reads them.
     */
    public VideoInfo(String publishedAt,
                     String videoId,
                     String channelId,
                     String channelTitle,
                     String title,
                     String description,
                     String duration,
                     long viewCount,
                     String thumbnailUrl)
    {
        this.publishedAt = publishedAt;
        this.videoId = videoId;
        this.channelId = channelId;
        this.channelTitle = channelTitle;
        this.title = title;
        this.description = description;
        this.duration = duration;
        this.viewCount = viewCount;
        this.thumbnailUrl = thumbnailUrl;
    }

    // Turns an ISO 8601 duration such as "PT1H2M3S" into "1:02:03"
    public String formatDuration()
    {
        // Works on a local copy so the field keeps its ISO form and every call starts from the
        // same input.
        String duration = this.duration;

        // The unit letters are recorded before they are stripped, because afterwards a lone number
        // such as "4" could be hours, minutes or seconds, and only these flags tell which.
        boolean hasHours = this.duration.contains("H");
        boolean hasMinutes = this.duration.contains("M");
        boolean hasSeconds = this.duration.contains("S");

        // Removing "PT", turning H and M into colons and dropping S leaves only numbers and
        // separators: "PT1H2M3S" becomes "1:2:3", "PT4M" becomes "4:" and "PT45S" becomes "45".
        duration = duration.replace("PT", "")
                .replace("H", ":")
                .replace("M", ":")
                .replace("S","");

        // String.split drops trailing empty strings, so "4:" splits to ["4"] and "1:5:" splits to
        // ["1","5"]; for the usual forms the array length is the number of units present, from 1
        // to 3.
        String[] formating = duration.split(":");

        // A part that is not a whole number makes parseInt throw, and every assignment to duration
        // comes after its parses, so the catch leaves the stripped text, such as "1:x:3", as the
        // return value.
        try
        {
            // An array length other than 1, 2 or 3 matches no case, so the stripped text is
            // returned as it stands.
            switch(formating.length)
            {
                // One number: the flags decide its unit, with seconds tested first, then minutes,
                // and hours as the fallback.
                case 1:
                    // Seconds alone get a "0:" minute prefix and a two-digit seconds field: "PT5S"
                    // gives "0:05" and "PT45S" gives "0:45".
                    if(hasSeconds)
                    {
                        int seconds = Integer.parseInt(formating[0]);
                        if(seconds < 10)
                        {
                            duration = "0:0" + seconds;
                        }
                        else
                        {
                            duration = "0:" + seconds;
                        }
                    }
                    else if(hasMinutes)
                    {
                        // Minutes alone: "PT4M" gives "4:00", and the minute count is not padded.
                        duration = Integer.parseInt(formating[0]) + ":" + "00";
                    }
                    else
                    {
                        // Only an hour count can remain here, so "PT2H" gives "2:00:00".
                        duration = Integer.parseInt(formating[0]) + ":" + "00" + ":" + "00";
                    }
                    break;

                // Two numbers: when an hour is present, the second number is minutes or seconds
                // depending on which letter was in the text; otherwise the pair is minutes and
                // seconds.
                case 2:
                    if(hasHours)
                    {
                        int hours = Integer.parseInt(formating[0]);
                        // "PT1H5M" gives "1:05:00", with the missing seconds filled in as "00".
                        if(hasMinutes)
                        {
                            int minutes = Integer.parseInt(formating[1]);
                            if(minutes < 10)
                            {
                                duration = hours + ":0" + minutes + ":" + "00";
                            }
                            else
                            {
                                duration = hours + ":" + minutes + ":" + "00";
                            }
                        }
                        else
                        {
                            // "PT1H30S" has no minutes, so the second number is seconds and the
                            // result is "1:00:30".
                            int seconds = Integer.parseInt(formating[1]);
                            if(seconds < 10)
                            {
                                duration = hours + ":" + "00" + ":0" + seconds;
                            }
                            else
                            {
                                duration = hours + ":" + "00" + ":" + seconds;
                            }
                        }
                    }
                    else
                    {
                        // "PT3M7S" strips to "3:7" and becomes "3:07"; the leading minute count is
                        // not padded.
                        int minutes = Integer.parseInt(formating[0]);
                        int seconds = Integer.parseInt(formating[1]);
                        if(seconds < 10)
                        {
                            duration = minutes + ":0" + seconds;
                        }
                        else
                        {
                            duration = minutes + ":" + seconds;
                        }
                    }
                    break;

                // All three units: hours stay unpadded while minutes and seconds are padded to two
                // digits, so "PT1H2M3S" gives "1:02:03" and "PT10H20M30S" gives "10:20:30".
                case 3:
                    int hours = Integer.parseInt(formating[0]);
                    int minutes = Integer.parseInt(formating[1]);
                    int seconds = Integer.parseInt(formating[2]);
                    // The four branches below cover each mix of one-digit and two-digit minutes
                    // and seconds, adding a "0" only in front of a field below 10.
                    if(minutes < 10)
                    {
                        if(seconds < 10)
                        {
                            duration = hours + ":0" + minutes + ":0" + seconds;
                        }
                        else
                        {
                            duration = hours + ":0" + minutes + ":" + seconds;
                        }
                    }
                    else
                    {
                        if(seconds < 10)
                        {
                            duration = hours + ":" + minutes + ":0" + seconds;
                        }
                        else
                        {
                            duration = hours + ":" + minutes + ":" + seconds;
                        }
                    }
                    break;
            }
        }
        catch(NumberFormatException e)
        {
            // Printing the trace is the only handling; the method still returns normally with the
            // unformatted text.
            e.printStackTrace();
        }

        return duration;
    }

    /**
     * Builds "<views> · <age>": first an abbreviated view count worded for the system locale's
     * country, then the time since publishedAt in the largest unit that is at least one. On a US
     * device, viewCount 1,234,567 and a publish time 20 days back give "1.2M views · 2 weeks ago".
     * The age is measured against the device clock, so repeated calls can return different text.
     */
    @SuppressLint("SimpleDateFormat")
    public String getViewsAndTimeAgo()
    {
        // Reads the first locale of the system-wide configuration from Resources.getSystem(); only
        // its country code is used, so a device set to English with country FR gets the French
        // wording.
        Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);

        String views = "";

        // Most blocks follow one scheme: pick the largest unit the count reaches, show one decimal
        // when the count is under ten of that unit and the remainder exceeds a tenth of the unit,
        // and otherwise show the whole quotient. String.format without a locale uses the default
        // locale, so the decimal mark can be a comma.
        switch(locale.getCountry())
        {
            // CN climbs through units of a thousand, ten thousand, a hundred million and a
            // trillion; counts of a trillion or more always show one decimal.
            case "CN":
                if (viewCount >= 1000000000000L)
                {
                    views = String.format("%.1f",
                            (float) viewCount / 1000000000000.0f) + "兆 次观看";
                } else if (viewCount >= 100000000L)
                {
                    // Between 100,000,000 and 999,999,999, a decimal appears only when the
                    // remainder exceeds 10,000,000: 150,000,000 gives "1.5" hundred-million units,
                    // while 105,000,000 gives a plain "1".
                    if(viewCount < 1000000000L)
                    {
                        if (viewCount % 100000000L > 10000000L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 100000000.0f) + "亿 次观看";
                        } else
                        {
                            views = viewCount / 100000000L + "亿 次观看";
                        }
                    }
                    else
                    {
                        // From 1,000,000,000 up the quotient is whole, so 2,345,678,901 shows as
                        // 23 hundred-million units.
                        views = viewCount / 100000000L + "亿 次观看";
                    }
                } else if (viewCount >= 10000L)
                {
                    // 56,789 leaves a remainder of 6,789, which is over 1,000, so it gives "5.7"
                    // ten-thousand units; 123,456 is at least 100,000 and gives a whole 12.
                    if(viewCount < 100000L)
                    {
                        if (viewCount % 10000L > 1000L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 10000.0f) + "万 次观看";
                        } else
                        {
                            views = viewCount / 10000L + "万 次观看";
                        }
                    }
                    else
                    {
                        views = viewCount / 10000L + "万 次观看";
                    }
                } else if (viewCount >= 1000)
                {
                    if(viewCount % 1000L > 100L)
                    {
                        views = String.format("%.1f",
                                (float) viewCount / 1000.0f) + "千 次观看";
                    }
                    else
                    {
                        views = viewCount / 1000L + "千 次观看";
                    }
                } else
                {
                    // Below 1,000 the raw count is printed with the suffix.
                    views = viewCount + " 次观看";
                }

                break;

            // FR uses k, M and Md units; under a French default locale, 2,500 gives "2,5 k vues"
            // and 25,000 gives "25 k vues".
            case "FR":

                if (viewCount >= 1000000000L)
                {
                    if (viewCount < 10000000000L)
                    {
                        // 1,200,000,000 leaves a remainder of 200,000,000, which is over
                        // 100,000,000, so it shows one decimal; 1,050,000,000 shows a whole 1.
                        if (viewCount % 1000000000L > 100000000L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 1000000000.0f) + "Md vues";
                        } else
                        {
                            views = viewCount / 1000000000L + "Md vues";
                        }
                    } else
                    {
                        views = viewCount / 1000000000L + "Md vues";
                    }
                } else if (viewCount >= 1000000L)
                {
                    // The same ten-unit cut-off applies to millions: 3,400,000 gives 3.4 in the
                    // default locale's decimal format, and 34,000,000 gives 34.
                    if (viewCount < 10000000)
                    {
                        if (viewCount % 1000000L > 100000L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 1000000.0f) + " M vues";
                        } else
                        {
                            views = viewCount / 1000000L + " M vues";
                        }
                    } else
                    {
                        views = viewCount / 1000000L + " M vues";
                    }
                } else if (viewCount >= 1000L)
                {
                    if (viewCount < 10000L)
                    {
                        if (viewCount % 1000L > 100L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 1000.0f) + " k vues";
                        } else
                        {
                            views = viewCount / 1000L + " k vues";
                        }
                    } else
                    {
                        views = viewCount / 1000L + " k vues";
                    }
                } else
                {
                    // Counts under 1,000 are printed as they are.
                    views = viewCount + " vues";
                }
                break;

            // DE abbreviates only millions and billions; anything under 1,000,000 is written in
            // full.
            case "DE":

                if (viewCount >= 1000000000L)
                {
                    if (viewCount < 10000000000L)
                    {
                        if (viewCount % 1000000000L > 100000000L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 1000000000.0f) + " Mrd. Aufrufe";
                        } else
                        {
                            views = viewCount / 1000000000L + " Mrd. Aufrufe";
                        }
                    } else
                    {
                        views = viewCount / 1000000000L + " Mrd. Aufrufe";
                    }
                } else if (viewCount >= 1000000L)
                {
                    if (viewCount < 10000000)
                    {
                        // 2,300,000 leaves a remainder of 300,000, which is over 100,000, so it
                        // shows 2.3 (with the default locale's decimal mark) followed by " Mio.
                        // Aufrufe".
                        if (viewCount % 1000000L > 100000L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 1000000.0f) + " Mio. Aufrufe";
                        } else
                        {
                            views = viewCount / 1000000L + " Mio. Aufrufe";
                        }
                    } else
                    {
                        views = viewCount / 1000000L + " Mio. Aufrufe";
                    }
                } else
                {
                    // %,d groups digits with the default locale's separator, so 123456 becomes
                    // "123,456" or "123.456" depending on that locale.
                    views = String.format("%,d Aufrufe", viewCount);
                }

                break;

            // ES uses the German thresholds: billions and millions are abbreviated, and smaller
            // counts are written in full with grouping.
            case "ES":

                if (viewCount >= 1000000000L)
                {
                    if (viewCount < 10000000000L)
                    {
                        // 7,800,000,000 gives 7.8 with the billion suffix; 78,000,000,000 gives a
                        // whole 78.
                        if (viewCount % 1000000000L > 100000000L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 1000000000.0f) + " billón visualizaciones";
                        } else
                        {
                            views = viewCount / 1000000000L + " billón visualizaciones";
                        }
                    } else
                    {
                        views = viewCount / 1000000000L + " billón visualizaciones";
                    }
                } else if (viewCount >= 1000000L)
                {
                    if (viewCount < 10000000)
                    {
                        if (viewCount % 1000000L > 100000L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 1000000.0f) + " M visualizaciones";
                        } else
                        {
                            views = viewCount / 1000000L + " M visualizaciones";
                        }
                    } else
                    {
                        views = viewCount / 1000000L + " M visualizaciones";
                    }
                } else
                {
                    // 45,678 is written with the default locale's grouping, as "45,678" or
                    // "45.678".
                    views = String.format(" %,d visualizaciones", viewCount);
                }

                break;

            // JP climbs the same ladder as CN (thousand, ten thousand, hundred million, trillion)
            // but with its own suffixes.
            case "JP":

                if (viewCount >= 1000000000000L)
                {
                    views = String.format("%.1f",
                            (float) viewCount / 1000000000000.0f) + "兆 回視聴";
                } else if (viewCount >= 100000000)
                {
                    // A decimal appears only below 1,000,000,000 and only for a remainder above
                    // 10,000,000: 320,000,000 gives 3.2 hundred-million units.
                    if(viewCount < 1000000000L)
                    {
                        if (viewCount % 100000000L > 10000000L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 100000000.0f) + "億 回視聴";
                        } else
                        {
                            views = viewCount / 100000000L + "億 回視聴";
                        }
                    }
                    else
                    {
                        views = viewCount / 100000000L + "億 回視聴";
                    }
                } else if (viewCount >= 10000)
                {
                    if(viewCount < 100000L)
                    {
                        // 12,345 leaves a remainder of 2,345, which is over 1,000, so it gives
                        // "1.2" ten-thousand units.
                        if (viewCount % 10000L > 1000L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 10000.0f) + "万 回視聴";
                        } else
                        {
                            views = viewCount / 10000L + "万 回視聴";
                        }
                    }
                    else
                    {
                        views = viewCount / 10000L + "万 回視聴";
                    }
                } else if (viewCount >= 1000)
                {
                    if(viewCount % 1000L > 100L)
                    {
                        views = String.format("%.1f",
                                (float) viewCount / 1000.0f) + "千 回視聴";
                    }
                    else
                    {
                        views = viewCount / 1000L + "千 回視聴";
                    }
                } else
                {
                    views = viewCount + " 回視聴";
                }

                break;

            // KR uses the same ladder as CN and JP but puts a fixed prefix word before every form,
            // including plain counts under 1,000.
            case "KR":

                if (viewCount >= 1000000000000L)
                {
                    views = "조회수 " + String.format("%.1f",
                            (float) viewCount / 1000000000000.0f) + "조회";
                } else if (viewCount >= 100000000L)
                {
                    if(viewCount < 1000000000L)
                    {
                        if (viewCount % 100000000L > 10000000L)
                        {
                            views = "조회수 " + String.format("%.1f",
                                    (float) viewCount / 100000000.0f) + "억회";
                        } else
                        {
                            views = "조회수 " + viewCount / 100000000L + "억회";
                        }
                    }
                    else
                    {
                        views = "조회수 " + viewCount / 100000000L + "억회";
                    }
                } else if (viewCount >= 10000L)
                {
                    if(viewCount < 100000L)
                    {
                        // 45,000 has a remainder of 5,000 and gives "4.5" ten-thousand units after
                        // the prefix.
                        if (viewCount % 10000L > 1000L)
                        {
                            views = "조회수 " + String.format("%.1f",
                                    (float) viewCount / 10000.0f) + "만회";
                        } else
                        {
                            views = "조회수 " + viewCount / 10000L + "만회";
                        }
                    }
                    else
                    {
                        views = "조회수 " + viewCount / 10000L + "만회";
                    }
                } else if (viewCount >= 1000L)
                {
                    if(viewCount % 1000L > 100L)
                    {
                        views = "조회수 " + String.format("%.1f",
                                (float) viewCount / 1000.0f) + "천회";
                    }
                    else
                    {
                        views = "조회수 " + viewCount / 1000L + "천회";
                    }
                } else
                {
                    // A count of 999 gives the prefix, then 999, then the count suffix.
                    views = "조회수 " + viewCount + "회";
                }

                break;

            // PT uses thousand, million and billion units with "mil", "M" and "mM" suffixes; under
            // 1,000 the count is written with grouping.
            case "PT":

                if (viewCount >= 1000000000L)
                {
                    if (viewCount < 10000000000L)
                    {
                        if (viewCount % 1000000000L > 100000000L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 1000000000.0f) + " mM visualizações";
                        } else
                        {
                            views = viewCount / 1000000000L + " mM visualizações";
                        }
                    } else
                    {
                        views = viewCount / 1000000000L + " mM visualizações";
                    }
                } else if (viewCount >= 1000000L)
                {
                    if (viewCount < 10000000)
                    {
                        if (viewCount % 1000000L > 100000L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 1000000.0f) + " M visualizações";
                        } else
                        {
                            views = viewCount / 1000000L + " M visualizações";
                        }
                    } else
                    {
                        views = viewCount / 1000000L + " M visualizações";
                    }
                } else if (viewCount >= 1000L)
                {
                    if (viewCount < 10000L)
                    {
                        // 8,200 leaves a remainder of 200, which is over 100, so it gives 8.2 with
                        // the default locale's decimal mark before " mil visualizações"; 8,050
                        // gives "8 mil".
                        if (viewCount % 1000L > 100L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 1000.0f) + " mil visualizações";
                        } else
                        {
                            views = viewCount / 1000L + " mil visualizações";
                        }
                    } else
                    {
                        views = viewCount / 1000L + " mil visualizações";
                    }
                } else
                {
                    views = String.format(" %,d visualizações", viewCount);
                }

                break;

            // US uses K, M and B suffixes with no space between the number and the suffix.
            case "US":

                if (viewCount >= 1000000000L)
                {
                    if (viewCount < 10000000000L)
                    {
                        // 1,234,567,890 leaves a remainder of 234,567,890, which is over
                        // 100,000,000, so it gives "1.2B views"; 12,000,000,000 gives "12B views".
                        if (viewCount % 1000000000L > 100000000L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 1000000000.0f) + "B views";
                        } else
                        {
                            views = viewCount / 1000000000L + "B views";
                        }
                    } else
                    {
                        views = viewCount / 1000000000L + "B views";
                    }
                } else if (viewCount >= 1000000L)
                {
                    if (viewCount < 10000000)
                    {
                        // 1,234,567 gives "1.2M views", while 1,050,000 has a remainder of 50,000,
                        // which is not over 100,000, so it gives "1M views".
                        if (viewCount % 1000000L > 100000L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 1000000.0f) + "M views";
                        } else
                        {
                            views = viewCount / 1000000L + "M views";
                        }
                    } else
                    {
                        views = viewCount / 1000000L + "M views";
                    }
                } else if (viewCount >= 1000L)
                {
                    if (viewCount < 10000L)
                    {
                        // %.1f rounds, so 4,567 gives "4.6K views"; 45,678 is at least 10,000 and
                        // gives "45K views" because integer division drops the remainder.
                        if (viewCount % 1000L > 100L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 1000.0f) + "K views";
                        } else
                        {
                            views = viewCount / 1000L + "K views";
                        }
                    } else
                    {
                        views = viewCount / 1000L + "K views";
                    }
                } else
                {
                    views = viewCount + " views";
                }

                break;

            // Every country not listed above, and an empty country code, gets the same thresholds
            // and wording as US.
            default:

                if (viewCount >= 1000000000L)
                {
                    if (viewCount < 10000000000L)
                    {
                        if (viewCount % 1000000000L > 100000000L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 1000000000.0f) + "B views";
                        } else
                        {
                            views = viewCount / 1000000000L + "B views";
                        }
                    } else
                    {
                        views = viewCount / 1000000000L + "B views";
                    }
                } else if (viewCount >= 1000000L)
                {
                    if (viewCount < 10000000)
                    {
                        if (viewCount % 1000000L > 100000L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 1000000.0f) + "M views";
                        } else
                        {
                            views = viewCount / 1000000L + "M views";
                        }
                    } else
                    {
                        views = viewCount / 1000000L + "M views";
                    }
                } else if (viewCount >= 1000L)
                {
                    if (viewCount < 10000L)
                    {
                        if (viewCount % 1000L > 100L)
                        {
                            views = String.format("%.1f",
                                    (float) viewCount / 1000.0f) + "K views";
                        } else
                        {
                            views = viewCount / 1000L + "K views";
                        }
                    } else
                    {
                        views = viewCount / 1000L + "K views";
                    }
                } else
                {
                    views = viewCount + " views";
                }

                break;
        }

        // A zero count discards the text built above, so the result then starts with " · "
        // followed by the age.
        if(this.viewCount == 0)
        {
            views = "";
        }

        // For parse to succeed, the raw publish text must match the pattern below from its first
        // character.
        String date = this.publishedAt;

        // The age switch below takes its country from this second read of the system locale.
        locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);

        // parse reads only as far as the pattern goes, so milliseconds and a trailing "Z" after
        // the seconds, as in "2019-05-02T15:00:04.000Z" or "2019-05-02T15:00:04Z", are ignored.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        Date parsedDate = null;

        // The pattern reads no zone, so this line is what makes the text count as UTC. Without it
        // the device's own zone would be used and every age would shift by its UTC offset.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));

        try
        {
            parsedDate = format.parse(date);
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }

        // Current device time; the age is measured against it, so a device clock that is off
        // shifts every label by the same amount.
        Date currentDate = new Date();

        // Milliseconds between publishing and now, positive for past dates: 2 hours 30 minutes ago
        // gives 9,000,000.
        long delta = currentDate.getTime() - parsedDate.getTime();

        // Each unit is truncated from the whole delta rather than taken from what is left of a
        // larger unit: 47 hours gives days 1 and hours 47.
        int days = (int) TimeUnit.MILLISECONDS.toDays(delta);
        // Years and months use fixed lengths of 365 and 30 days rather than the calendar, so 400
        // days gives years 1 and 59 days gives months 1.
        int years = days / 365;
        int months = days / 30;
        int weeks = days / 7;
        int hours = (int) TimeUnit.MILLISECONDS.toHours(delta);
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(delta);

        String timeAgo = "";

        // Each block tests years, months, weeks, days, hours and then minutes, and uses the first
        // one above zero: 20 days gives 2 weeks, and 6 days gives 6 days because weeks is 0. Under
        // one hour, minutes is used whatever its value.
        switch (locale.getCountry())
        {
            // CN appends one suffix per unit with no plural forms, except that two or more weeks
            // take a different suffix from exactly one week.
            case "CN":

                if (years > 0)
                {
                    timeAgo = years + "年前";
                } else if (months > 0)
                {
                    timeAgo = months + "个月前";
                } else if (weeks > 0)
                {
                    if(weeks > 1)
                    {
                        timeAgo = weeks + "个星期前";
                    }
                    else
                    {
                        timeAgo = weeks + "周前";
                    }
                } else if (days > 0)
                {
                    timeAgo = days + "天前";
                } else if (hours > 0)
                {
                    timeAgo = hours + "小时前";
                } else
                {
                    timeAgo = minutes + "分钟前";
                }
                break;

            // FR puts a fixed prefix before the number and picks singular or plural nouns, with
            // counts of one or less taking the singular.
            case "FR":

                if (years > 0)
                {
                    if (years > 1)
                    {
                        timeAgo = "il ya " + years + " ans";
                    } else
                    {
                        timeAgo = "il ya " + years + " an";
                    }
                } else if (months > 0)
                {
                    if (months > 1)
                    {
                        timeAgo = "il ya " + months + " mois";
                    } else
                    {
                        timeAgo = "il ya " + months + " mois";
                    }
                } else if (weeks > 0)
                {
                    if (weeks > 1)
                    {
                        timeAgo = "il ya " + weeks + " semaines";
                    } else
                    {
                        timeAgo = "il ya " + weeks + " semaine";
                    }
                } else if (days > 0)
                {
                    if (days > 1)
                    {
                        timeAgo = "il ya " + days + " jours";
                    } else
                    {
                        timeAgo = "il ya " + days + " jour";
                    }
                } else if (hours > 0)
                {
                    if (hours > 1)
                    {
                        timeAgo = "il ya " + hours + " heures";
                    } else
                    {
                        timeAgo = "il ya " + hours + " heure";
                    }
                } else
                {
                    if (minutes > 1)
                    {
                        timeAgo = "il ya " + minutes + " minutes";
                    } else
                    {
                        timeAgo = "il ya " + minutes + " minute";
                    }
                }

                break;

            // DE puts "vor" before every count and uses one noun form per unit whatever the
            // number.
            case "DE":

                if (years > 0)
                {
                    timeAgo = "vor " + years + " Jahren";
                } else if (months > 0)
                {
                    timeAgo = "vor " + months + " Monaten";
                } else if (weeks > 0)
                {
                    timeAgo = "vor " + weeks + " Wochen";
                } else if (days > 0)
                {
                    timeAgo = "vor " + days + " Tagen";
                } else if (hours > 0)
                {
                    timeAgo = "vor " + hours + " Stunden";
                } else
                {
                    timeAgo = "vor " + minutes + " Minuten";
                }

                break;

            // ES uses the singular for counts of one or less and the plural above that: 1 year
            // gives "hace 1 año" and 3 days gives "hace 3 días".
            case "ES":

                if (years > 0)
                {
                    if (years > 1)
                    {
                        timeAgo = "hace " + years + " años";
                    } else
                    {
                        timeAgo = "hace " + years + " año";
                    }
                } else if (months > 0)
                {
                    if (months > 1)
                    {
                        timeAgo = "hace " + months + " meses";
                    } else
                    {
                        timeAgo = "hace " + months + " mes";
                    }
                } else if (weeks > 0)
                {
                    if (weeks > 1)
                    {
                        timeAgo = "hace " + weeks + " semanas";
                    } else
                    {
                        timeAgo = "hace " + weeks + " semana";
                    }
                } else if (days > 0)
                {
                    if (days > 1)
                    {
                        timeAgo = "hace " + days + " días";
                    } else
                    {
                        timeAgo = "hace " + days + " día";
                    }
                } else if (hours > 0)
                {
                    if (hours > 1)
                    {
                        timeAgo = "hace " + hours + " horas";
                    } else
                    {
                        timeAgo = "hace " + hours + " hora";
                    }
                } else
                {
                    if (minutes > 1)
                    {
                        timeAgo = "hace " + minutes + " minutos";
                    } else
                    {
                        timeAgo = "hace " + minutes + " minuto";
                    }
                }

                break;

            // JP appends one suffix per unit directly after the number, with no plural forms.
            case "JP":

                if (years > 0)
                {
                    timeAgo = years + "年前";
                } else if (months > 0)
                {
                    timeAgo = months + "ヶ月前";
                } else if (weeks > 0)
                {
                    timeAgo = weeks + "週間前";
                } else if (days > 0)
                {
                    timeAgo = days + "日前";
                } else if (hours > 0)
                {
                    timeAgo = hours + "時間前";
                } else
                {
                    timeAgo = minutes + "分前";
                }

                break;

            // KR appends a unit word after the number, with no plural forms.
            case "KR":

                if (years > 0)
                {
                    timeAgo = years + "년 전";
                } else if (months > 0)
                {
                    timeAgo = months + "개월 전";
                } else if (weeks > 0)
                {
                    timeAgo = weeks + "주 전";
                } else if (days > 0)
                {
                    timeAgo = days + "일 전";
                } else if (hours > 0)
                {
                    timeAgo = hours + "시간 전";
                } else
                {
                    timeAgo = minutes + "분 전";
                }

                break;

            // PT ends each form with "atrás" and, as in ES, uses the singular only for counts of
            // one or less: 2 months gives "2 meses atrás".
            case "PT":

                if (years > 0)
                {
                    if (years > 1)
                    {
                        timeAgo = years + " anos atrás";
                    } else
                    {
                        timeAgo = years + " ano atrás";
                    }
                } else if (months > 0)
                {
                    if (months > 1)
                    {
                        timeAgo = months + " meses atrás";
                    } else
                    {
                        timeAgo = months + " mês atrás";
                    }
                } else if (weeks > 0)
                {
                    if (weeks > 1)
                    {
                        timeAgo = weeks + " semanas atrás";
                    } else
                    {
                        timeAgo = weeks + " semana atrás";
                    }
                } else if (days > 0)
                {
                    if (days > 1)
                    {
                        timeAgo = days + " dias atrás";
                    } else
                    {
                        timeAgo = days + " dia atrás";
                    }
                } else if (hours > 0)
                {
                    if (hours > 1)
                    {
                        timeAgo = hours + " horas atrás";
                    } else
                    {
                        timeAgo = hours + " hora atrás";
                    }
                } else
                {
                    if (minutes > 1)
                    {
                        timeAgo = minutes + " minutos atrás";
                    } else
                    {
                        timeAgo = minutes + " minuto atrás";
                    }
                }

                break;

            // The US block and the default block below produce identical text: 1 hour gives "1
            // hour ago" and 2 hours gives "2 hours ago".
            case "US":

                if (years > 0)
                {
                    if (years > 1)
                    {
                        timeAgo = years + " years ago";
                    } else
                    {
                        timeAgo = years + " year ago";
                    }
                } else if (months > 0)
                {
                    if (months > 1)
                    {
                        timeAgo = months + " months ago";
                    } else
                    {
                        timeAgo = months + " month ago";
                    }
                } else if (weeks > 0)
                {
                    if (weeks > 1)
                    {
                        timeAgo = weeks + " weeks ago";
                    } else
                    {
                        timeAgo = weeks + " week ago";
                    }
                } else if (days > 0)
                {
                    if (days > 1)
                    {
                        timeAgo = days + " days ago";
                    } else
                    {
                        timeAgo = days + " day ago";
                    }
                } else if (hours > 0)
                {
                    if (hours > 1)
                    {
                        timeAgo = hours + " hours ago";
                    } else
                    {
                        timeAgo = hours + " hour ago";
                    }
                } else
                {
                    // Reached only when the age is under one hour; 45 minutes gives "45 minutes
                    // ago".
                    if (minutes > 1)
                    {
                        timeAgo = minutes + " minutes ago";
                    } else
                    {
                        timeAgo = minutes + " minute ago";
                    }
                }

                break;

            // Same wording as US, so an unlisted country gets English output.
            default:

                if (years > 0)
                {
                    if (years > 1)
                    {
                        timeAgo = years + " years ago";
                    } else
                    {
                        timeAgo = years + " year ago";
                    }
                } else if (months > 0)
                {
                    if (months > 1)
                    {
                        timeAgo = months + " months ago";
                    } else
                    {
                        timeAgo = months + " month ago";
                    }
                } else if (weeks > 0)
                {
                    if (weeks > 1)
                    {
                        timeAgo = weeks + " weeks ago";
                    } else
                    {
                        timeAgo = weeks + " week ago";
                    }
                } else if (days > 0)
                {
                    if (days > 1)
                    {
                        timeAgo = days + " days ago";
                    } else
                    {
                        timeAgo = days + " day ago";
                    }
                } else if (hours > 0)
                {
                    if (hours > 1)
                    {
                        timeAgo = hours + " hours ago";
                    } else
                    {
                        timeAgo = hours + " hour ago";
                    }
                } else
                {
                    if (minutes > 1)
                    {
                        timeAgo = minutes + " minutes ago";
                    } else
                    {
                        timeAgo = minutes + " minute ago";
                    }
                }

                break;
        }

        // Joins the two parts with a spaced middle dot, for example "12M views · 1 year ago".
        return views + " · " + timeAgo;
    }
}
