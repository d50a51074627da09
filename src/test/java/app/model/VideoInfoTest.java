/*
 * Checks VideoInfo.formatDuration and getViewsAndTimeAgo against fixed expected strings. Each
 * VideoInfo gets a publishedAt computed from the current clock minus an age. The default time zone
 * is shifted before each test and restored after, and the locale comes from the class or method
 * qualifiers.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the rows show; getViewsAndTimeAgo follows the country of the first system locale (the qualifiers). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class VideoInfoTest {
    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void deviceFarFromUtc() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00")); // publishedAt must still be read as UTC
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static VideoInfo video(String duration, long views, long age) {
        // publishedAt is written in UTC, with a millisecond part and a literal Z.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Ages are measured back from now, so the tests add a margin such as 30 s or an hour past
        // each boundary to keep a slow run in the same bucket.
        String publishedAt = format.format(new Date(System.currentTimeMillis() - age));
        return new VideoInfo(publishedAt, "rhTuvqCdmPG", "UCharborlightsmusic00001", "Harbor Lights", "Title",
                "Text", duration, views, "http://127.0.0.1/img.png");
    }

    private static String subtitle(long views, long age) {
        // The duration does not affect the subtitle, so a fixed one is used.
        return video("PT1S", views, age).getViewsAndTimeAgo();
    }

    @Test
    public void formatDurationWritesClockTimes() {
        // Without hours, minutes are unpadded and seconds padded to two digits, as in PT5S giving
        // 0:05. With hours, minutes are padded too, as in PT1H5M giving 1:05:00.
        assertEquals("0:45", video("PT45S", 1, 0).formatDuration());
        assertEquals("0:05", video("PT5S", 1, 0).formatDuration());
        assertEquals("5:00", video("PT5M", 1, 0).formatDuration());
        assertEquals("2:00:00", video("PT2H", 1, 0).formatDuration());
        assertEquals("4:07", video("PT4M7S", 1, 0).formatDuration());
        assertEquals("12:03", video("PT12M3S", 1, 0).formatDuration());
        assertEquals("1:05:00", video("PT1H5M", 1, 0).formatDuration());
        assertEquals("1:00:30", video("PT1H30S", 1, 0).formatDuration());
        assertEquals("1:02:03", video("PT1H2M3S", 1, 0).formatDuration());
        assertEquals("10:20:30", video("PT10H20M30S", 1, 0).formatDuration());
        // a day part is no number it knows: the text comes back with only its letters rewritten
        assertEquals("P1DT2:3:4", video("P1DT2H3M4S", 1, 0).formatDuration());
    }

    @Test
    public void usCountsAndAges() {
        // Counts are cut rather than rounded, so 1,050 gives 1K and 12,900 gives 12K. Ages are
        // floored, so 2 min 30 s reads 2 minutes, and a single unit drops the plural s.
        assertEquals("999 views · 2 minutes ago", subtitle(999, 2 * MINUTE + 30_000));
        assertEquals("1K views · 1 minute ago", subtitle(1_050, 90_000));
        assertEquals("1.5K views · 1 hour ago", subtitle(1_500, HOUR + MINUTE));
        assertEquals("12K views · 5 hours ago", subtitle(12_900, 5 * HOUR + MINUTE));
        assertEquals("1.5M views · 1 day ago", subtitle(1_500_000, DAY + HOUR));
        assertEquals("1M views · 6 days ago", subtitle(1_100_000, 6 * DAY + HOUR));
        assertEquals("12M views · 1 week ago", subtitle(12_900_000, 7 * DAY + HOUR));
        // 29 days still counts in weeks, 45 days is one month, 360 days is twelve months and 400
        // days is one year.
        assertEquals("2.5B views · 4 weeks ago", subtitle(2_500_000_000L, 29 * DAY + HOUR));
        assertEquals("12B views · 1 month ago", subtitle(12_900_000_000L, 45 * DAY));
        assertEquals("1M views · 12 months ago", subtitle(1_000_000, 360 * DAY));
        assertEquals("1K views · 1 year ago", subtitle(1_000, 400 * DAY));
        // A zero count prints nothing before the separator.
        assertEquals(" · 2 years ago", subtitle(0, 800 * DAY));
        VideoInfo noMillis = video("PT1S", 999, 2 * DAY + HOUR);
        // A publishedAt without a fraction part must parse too.
        noMillis.publishedAt = noMillis.publishedAt.replaceAll("\\.\\d+", ""); // "2019-05-02T15:00:04Z"
        assertEquals("999 views · 2 days ago", noMillis.getViewsAndTimeAgo());
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void otherCountriesGetTheEnglishForms() {
        // 15 days gives 2 weeks here, just as in the US case.
        assertEquals("1.5M views · 2 weeks ago", subtitle(1_500_000, 15 * DAY));
        assertEquals("999 views · 1 day ago", subtitle(999, DAY + HOUR));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void franceUsesItsWordsAndDecimalComma() {
        // The decimal mark is a comma. Thousands and millions put a space before k and M, while
        // billions use Md with no space.
        assertEquals("1,5 k vues · il ya 1 semaine", subtitle(1_500, 8 * DAY));
        assertEquals("12 M vues · il ya 2 semaines", subtitle(12_900_000, 15 * DAY));
        assertEquals("2,5Md vues · il ya 3 mois", subtitle(2_500_000_000L, 95 * DAY));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void germanyGroupsCountsBelowAMillion() {
        // Below a million the full count is printed with dot grouping, and above it the Mio. form
        // is used with a comma decimal.
        assertEquals("123.456 Aufrufe · vor 3 Tagen", subtitle(123_456, 3 * DAY + HOUR));
        assertEquals("1,5 Mio. Aufrufe · vor 2 Stunden", subtitle(1_500_000, 2 * HOUR + MINUTE));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void koreaCountsInTenThousands() {
        // Counts switch units at ten thousand (만) and a hundred million (억), so 15,000 is 1.5만 and
        // 150,000,000 is 1.5억.
        assertEquals("조회수 999회 · 3일 전", subtitle(999, 3 * DAY + HOUR));
        assertEquals("조회수 1.5만회 · 2시간 전", subtitle(15_000, 2 * HOUR + MINUTE));
        assertEquals("조회수 12만회 · 1주 전", subtitle(120_000, 8 * DAY));
        assertEquals("조회수 1.5억회 · 2년 전", subtitle(150_000_000, 800 * DAY));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chinaHasAWordForOneWeek() {
        // The units are 万 for ten thousand and 亿 for a hundred million, so 105,000,000 is cut to
        // 1亿. One week has its own word, and two weeks use another.
        assertEquals("1.5万 次观看 · 1周前", subtitle(15_000, 8 * DAY));
        assertEquals("1亿 次观看 · 2个星期前", subtitle(105_000_000, 15 * DAY));
    }
}
