/*
 * Turns logical-order Arabic and Persian text into pre-shaped, visually ordered text, and maps it
 * back. Convert gives each letter its end, initial, middle or isolated glyph from
 * presentationFormsTable, chosen by whether its neighbours join it (isFromTheSet1, isFromTheSet2).
 * It then fuses Lam-Alef pairs and passes the result to reorderWords, which lays out RTL and LTR
 * runs left to right. ConvertBackToRealFarsi reverses only the glyph step. The public flag
 * isFarsiConversionNeeded makes both conversions pass-throughs, and GetFarsiFont caches one
 * Typeface for the class.
 */
package obbera.sy.premium.helpers;

import android.content.Context;
import android.graphics.Typeface;

public class Farsi
{
    // when false, the conversion methods return their input unchanged
    public static boolean isFarsiConversionNeeded = true;

    /**
     * Loaded once by GetFarsiFont and then shared by every later call.
     */
    private static Typeface typeface;

    // we know how many distinct characters there are
    private static final int N_DISTINCT_CHARACTERS = 43;

    /**
     * An initial Lam followed by a final Alef, as Convert's shaping step emits them for a Lam-Alef
     * with no joining letter before it; Convert swaps this pair for the single ligature szLa.
     */
    private static final String szLamAndAlef = Character.toString( '\uFEDF' ) + Character.toString( '\uFE8E' );
    /**
     * A medial Lam followed by a final Alef, produced when the Lam is joined from the letter
     * before; Convert swaps it for szLaStick.
     */
    private static final String szLamStickAndAlef = Character.toString( '\uFEE0' ) + Character.toString( '\uFE8E' );
    private static final String szLa = Character.toString( '\uFEFB' );
    private static final String szLaStick = Character.toString( '\uFEFC' );

    private static final String szLamAndAlefWoosim = Character.toString( 'á' ) + Character.toString( '»' );
    private static final String szLamStickAndAlefWoosim = Character.toString( '\u0090' ) + Character.toString( '»' );
    private static final String szLaWoosim = Character.toString( 'Ù' );
    private static final String szLaStickWoosim = Character.toString( 'Ù' );

    // the presentation forms table
    static struc presentationFormsTable[] =
            {
                    new struc( '\u0630', '\uFEAC', '\uFEAB', '\uFEAC', '\uFEAB' ), // ذ
                    new struc( '\u062F', '\uFEAA', '\uFEA9', '\uFEAA', '\uFEA9' ), // د
                    new struc( '\u062C', '\uFE9E', '\uFE9F', '\uFEA0', '\uFE9D' ), // ج
                    new struc( '\u062D', '\uFEA2', '\uFEA3', '\uFEA4', '\uFEA1' ), // ح
                    new struc( '\u062E', '\uFEA6', '\uFEA7', '\uFEA8', '\uFEA5' ), // خ
                    new struc( '\u0647', '\uFEEA', '\uFEEB', '\uFEEC', '\uFEE9' ), // ه
                    new struc( '\u0639', '\uFECA', '\uFECB', '\uFECC', '\uFEC9' ), // ع
                    new struc( '\u063A', '\uFECE', '\uFECF', '\uFED0', '\uFECD' ), // غ
                    new struc( '\u0641', '\uFED2', '\uFED3', '\uFED4', '\uFED1' ), // ف
                    new struc( '\u0642', '\uFED6', '\uFED7', '\uFED8', '\uFED5' ), // ق
                    new struc( '\u062B', '\uFE9A', '\uFE9B', '\uFE9C', '\uFE99' ), // ث
                    new struc( '\u0635', '\uFEBA', '\uFEBB', '\uFEBC', '\uFEB9' ), // ص
                    new struc( '\u0636', '\uFEBE', '\uFEBF', '\uFEC0', '\uFEBD' ), // ض
                    new struc( '\u0637', '\uFEC2', '\uFEC3', '\uFEC4', '\uFEC1' ), // ط
                    new struc( '\u0643', '\uFEDA', '\uFEDB', '\uFEDC', '\uFED9' ), // ك
                    new struc( '\u0645', '\uFEE2', '\uFEE3', '\uFEE4', '\uFEE1' ), // م
                    new struc( '\u0646', '\uFEE6', '\uFEE7', '\uFEE8', '\uFEE5' ), // ن
                    new struc( '\u062A', '\uFE96', '\uFE97', '\uFE98', '\uFE95' ), // ت
                    new struc( '\u0627', '\uFE8E', '\uFE8D', '\uFE8E', '\uFE8D' ), // ا
                    new struc( '\u0644', '\uFEDE', '\uFEDF', '\uFEE0', '\uFEDD' ), // ل
                    new struc( '\u0628', '\uFE90', '\uFE91', '\uFE92', '\uFE8F' ), // ب
                    new struc( '\u064A', '\uFEF2', '\uFEF3', '\uFEF4', '\uFEF1' ), // ي
                    new struc( '\u0633', '\uFEB2', '\uFEB3', '\uFEB4', '\uFEB1' ), // س
                    new struc( '\u0634', '\uFEB6', '\uFEB7', '\uFEB8', '\uFEB5' ), // ش
                    new struc( '\u0638', '\uFEC6', '\uFEC7', '\uFEC8', '\uFEC5' ), // ظ
                    new struc( '\u0632', '\uFEB0', '\uFEAF', '\uFEB0', '\uFEAF' ), // ز
                    new struc( '\u0648', '\uFEEE', '\uFEED', '\uFEEE', '\uFEED' ), // و
                    new struc( '\u0629', '\uFE94', '\uFE93', '\uFE93', '\uFE93' ), // ة
                    new struc( '\u0649', '\uFEF0', '\uFEEF', '\uFEF0', '\uFEEF' ), // ى
                    new struc( '\u0631', '\uFEAE', '\uFEAD', '\uFEAE', '\uFEAD' ), // ر
                    new struc( '\u0624', '\uFE86', '\uFE85', '\uFE86', '\uFE85' ), // ؤ
                    new struc( '\u0621', '\uFE80', '\uFE80', '\uFE80', '\uFE80' ), // ء
                    new struc( '\u0626', '\uFE8A', '\uFE8B', '\uFE8C', '\uFE89' ), // ئ
                    new struc( '\u0623', '\uFE84', '\uFE83', '\uFE84', '\uFE83' ), // أ
                    new struc( '\u0622', '\uFE82', '\uFE81', '\uFE82', '\uFE81' ), // آ
                    new struc( '\u0625', '\uFE88', '\uFE87', '\uFE88', '\uFE87' ), // إ
                    new struc( '\u067E', '\uFB57', '\uFB58', '\uFB59', '\uFB56' ), // پ
                    new struc( '\u0686', '\uFB7B', '\uFB7C', '\uFB7D', '\uFB7A' ), // چ
                    new struc( '\u0698', '\uFB8B', '\uFB8A', '\uFB8B', '\uFB8A' ), // ژ
                    new struc( '\u06A9', '\uFB8F', '\uFB90', '\uFB91', '\uFB8E' ), // ک
                    new struc( '\u06AF', '\uFB93', '\uFB94', '\uFB95', '\uFB92' ), // گ
                    new struc( '\u06CC', '\uFBFD', '\uFEF3', '\uFEF4', '\uFBFC' ), // ی
                    new struc( '\u06C0', '\uFBA5', '\uFBA4', '\uFBA5', '\uFBA4' ), // ھ
            };

    /**
     * Same row order and column layout as presentationFormsTable, one row per base letter, with
     * other glyph codes in the same slots.
     */
    static struc woosimGlyphTable[] =
            {
                    new struc( '\u0630', '\u00B5', '\u0082', '\u00B5', '\u0082' ), // ذ
                    new struc( '\u062F', '\u00B4', '\u0081', '\u00B4', '\u0081' ), // د
                    new struc( '\u062C', '\u009B', '\u00B1', '\u00F9', '\u00BF' ), // ج
                    new struc( '\u062D', '\u009C', '\u00B2', '\u00FA', '\u00C0' ), // ح
                    new struc( '\u062E', '\u009D', '\u00B3', '\u00FE', '\u00C1' ), // خ
                    new struc( '\u0647', '\u00AC', '\u00E4', '\u0093', '\u00D5' ), // ه
                    new struc( '\u0639', '\u00C9', '\u00D3', '\u008B', '\u00A4' ), // ع
                    new struc( '\u063A', '\u00CA', '\u00DD', '\u008C', '\u00A5' ), // غ
                    new struc( '\u0641', '\u00A6', '\u00DE', '\u008D', '\u00CC' ), // ف
                    new struc( '\u0642', '\u00A7', '\u00DF', '\u008E', '\u00CE' ), // ق
                    new struc( '\u062B', '\u00BD', '\u00AF', '\u00EA', '\u0099' ), // ث
                    new struc( '\u0635', '\u00C4', '\u00C8', '\u0087', '\u00A0' ), // ص
                    new struc( '\u0636', '\u00C5', '\u00CB', '\u0088', '\u00A1' ), // ض
                    new struc( '\u0637', '\u00C6', '\u00CD', '\u00CD', '\u00A2' ), // ط
                    new struc( '\u0643', '\u00CF', '\u00E0', '\u008F', '\u00A8' ), // ك
                    new struc( '\u0645', '\u00D2', '\u00E2', '\u0091', '\u00AA' ), // م
                    new struc( '\u0646', '\u00D4', '\u00E3', '\u0092', '\u00AB' ), // ن
                    new struc( '\u062A', '\u00BD', '\u00AF', '\u00EA', '\u0099' ), // ت
                    new struc( '\u0627', '\u00BB', '\u0080', '\u00BB', '\u0080' ), // ا
                    new struc( '\u0644', '\u00D1', '\u00E1', '\u0090', '\u00A9' ), // ل
                    new struc( '\u0628', '\u00BC', '\u00AE', '\u00E9', '\u0098' ), // ب
                    new struc( '\u064A', '\u00DC', '\u00E6', '\u0095', '\u00DC' ), // ي
                    new struc( '\u0633', '\u00C2', '\u00B8', '\u00B8', '\u009E' ), // س
                    new struc( '\u0634', '\u00C3', '\u00B9', '\u00B9', '\u009F' ), // ش
                    new struc( '\u0638', '\u00C7', '\u00CD', '\u00CD', '\u00C7' ), // ظ
                    new struc( '\u0632', '\u00B7', '\u00B7', '\u00B7', '\u00B7' ), // ز
                    new struc( '\u0648', '\u0094', '\u0094', '\u0094', '\u0094' ), // و
                    new struc( '\u0629', '\u00DA', '\u00DA', '\u00DA', '\u00DA' ), // ة
                    new struc( '\u0649', '\u00DC', '\u00E6', '\u0095', '\u00DC' ), // ى
                    new struc( '\u0631', '\u00B6', '\u00B6', '\u00B6', '\u00B6' ), // ر
                    new struc( '\u0624', '\u00E7', '\u00E7', '\u00E7', '\u00E7' ), // ؤ
                    new struc( '\u0621', '\u00BA', '\u00BA', '\u00BA', '\u00BA' ), // ء
                    new struc( '\u0626', '\u00D7', '\u00E8', '\u0097', '\u00D7' ), // ئ
                    new struc( '\u0623', '\u0080', '\u0080', '\u0080', '\u0080' ), // أ
                    new struc( '\u0622', '\u0080', '\u0080', '\u0080', '\u0080' ), // آ
                    new struc( '\u0625', '\u0080', '\u0080', '\u0080', '\u0080' ), // إ
                    new struc( '\u067E', '\u00BC', '\u00AE', '\u00E9', '\u0098' ), // پ
                    new struc( '\u0686', '\u009B', '\u00B1', '\u00F9', '\u00BF' ), // چ
                    new struc( '\u0698', '\u00B7', '\u00B7', '\u00B7', '\u00B7' ), // ژ
                    new struc( '\u06A9', '\u00CF', '\u00E0', '\u008F', '\u00A8' ), // ک
                    new struc( '\u06AF', '\u00CF', '\u00E0', '\u008F', '\u00A8' ), // گ
                    new struc( '\u06CC', '\u00DC', '\u00E6', '\u0095', '\u00DC' ), // ی
                    new struc( '\u06C0', '\u00AC', '\u00E4', '\u0093', '\u00D5' ), // ھ
            };

    /**
     * Example "با": Beh has no letter before it and Alef after it, so it takes its initial glyph
     * FE91. Alef follows Beh, a joining letter, and ends the string, so it takes its end glyph
     * FE8E. reorderWords then reverses this all-RTL run to FE8E FE91.
     */
    public static final String Convert( String szString )
    {
        // This check runs before the null test, so with the flag off a null input comes back as
        // null rather than as "".
        if ( !isFarsiConversionNeeded )
            return szString;

        if ( szString == null )
            return "";

        // shapedChars is overwritten position by position while sourceChars keeps the input, so
        // the neighbour checks always see unshaped letters and never glyphs already chosen.
        char[] shapedChars = szString.toCharArray();

        char[] sourceChars = szString.toCharArray();

        for (int i = 0; i < szString.length(); i++)
        {
            // Only the Arabic range from Hamza 0621 to Yeh 064A and the seven Persian letters are
            // shaped; digits, Latin, spaces and marks from 064B upward are copied unchanged.
            if ( ( ( sourceChars[i] >= '\u0621' ) && ( sourceChars[i] <= '\u064A' ) ) ||
                    ( sourceChars[i] == '\u067E' ) || ( sourceChars[i] == '\u0686' ) || ( sourceChars[i] == '\u0698' )
                    || ( sourceChars[i] == '\u06A9' ) || ( sourceChars[i] == '\u06AF' ) || ( sourceChars[i] == '\u06CC' )
                    || ( sourceChars[i] == '\u06C0' ) )
            {
                // we find indices of current character in the table
                int nIntendedIndex = 0;
                // Linear search; a code inside the range that has no table row, such as Tatweel
                // 0640, leaves the index at N_DISTINCT_CHARACTERS and falls to the else branch
                // below.
                while( ( nIntendedIndex < N_DISTINCT_CHARACTERS ) &&
                        ( presentationFormsTable[nIntendedIndex].character != sourceChars[i] ) )
                    nIntendedIndex++;

                boolean isNextJoined = false;
                // we find whether or not the next character is joined to the current one
                if ( i == ( szString.length() - 1 ) )
                    isNextJoined = false;
                else
                {
                    // The next letter joins back to this one if it is from either set, since both
                    // sets connect to a preceding letter; a space, digit, ZWNJ or Hamza after it
                    // ends the connected form here.
                    if ( isFromTheSet1( sourceChars[i + 1] ) || isFromTheSet2( sourceChars[i + 1] ) )
                        isNextJoined = true;
                    else
                        isNextJoined = false;
                }

                // Only set 1 counts here: set 2 letters such as Alef, Dal or Waw never join the
                // letter after them, so the letter that follows them starts a new connected form.
                boolean isPreviousJoined = false;
                // we find whether or not the previous character is joined to the current one
                if ( i == 0 )
                    isPreviousJoined = false;
                else
                    isPreviousJoined = isFromTheSet1( sourceChars[i - 1] );

                if ( nIntendedIndex < N_DISTINCT_CHARACTERS )
                {
                    // replace the current character with the appropriate glyph from the table
                    if ( isPreviousJoined && isNextJoined )
                        shapedChars[i] = presentationFormsTable[nIntendedIndex].midGlyph;
                    if ( isPreviousJoined && !isNextJoined )
                        shapedChars[i] = presentationFormsTable[nIntendedIndex].endGlyph;
                    if ( !isPreviousJoined && isNextJoined )
                        shapedChars[i] = presentationFormsTable[nIntendedIndex].iniGlyph;
                    if ( !isPreviousJoined && !isNextJoined )
                        shapedChars[i] = presentationFormsTable[nIntendedIndex].isoGlyph;
                }
                else
                {
                    // not in the table, replace character with itself
                    shapedChars[i] = sourceChars[i];
                }
            }  // any other character
            else
                shapedChars[i] = sourceChars[i];
        }


        String szFinal = "";

        for (int i = 0; i < shapedChars.length; i++)
        {
            szFinal += shapedChars[i];
        } // end of for

        // replace all the half width spaces with regular spaces
        szFinal = szFinal.replace( '\u200C', ' ' );

        // replace the Lam and Alef, and the Lam, Stick and Alefs
        szFinal = szFinal.replace( szLamAndAlef, szLa );
        // The ligature swaps must run before reorderWords, because reversing the RTL run would put
        // Alef before Lam and the pairs would no longer match. ZWNJ counted as non-joining during
        // shaping, so the letter before it keeps its end or isolated form after the ZWNJ becomes a
        // space.
        szFinal = szFinal.replace( szLamStickAndAlef, szLaStick );

        // returning the converted string
        szFinal = Farsi.reorderWords( szFinal );
        return szFinal;
    }



    /**
     * Undoes only the glyph choice: a char equal to any of a row's four glyphs becomes that row's
     * base letter, and every other char passes through, with character order kept as given. Rows
     * are tried in table order and the first match wins, so a glyph shared by two rows, such as
     * FEF3 in the ي and ی rows, maps back to ي.
     */
    public static final String ConvertBackToRealFarsi(String szString)
    {
        if ( !isFarsiConversionNeeded )
            return szString;

        StringBuilder szFinal = new StringBuilder( "" );
        char[] sourceChars = szString.toCharArray();

        for (int i = 0; i < szString.length(); i++)
        {
            boolean isFoundInTable = false;
            for ( int j = 0; j < presentationFormsTable.length; j++ )
            {
                if ( ( sourceChars[i] == presentationFormsTable[j].midGlyph ) || ( sourceChars[i] == presentationFormsTable[j].iniGlyph )
                     || ( sourceChars[i] == presentationFormsTable[j].endGlyph ) || ( sourceChars[i] == presentationFormsTable[j].isoGlyph ) )
                {
                    szFinal.append( presentationFormsTable[j].character );
                    isFoundInTable = true;
                    break;
                } // end of if
            }  // end of for

            if ( !isFoundInTable )
                szFinal.append( sourceChars[i] );
        }  // end of for

        // split the Lam-Alef ligatures back into Lam and Alef
        String s = szFinal.toString();
        // The ligature glyphs appear in no table row, so the loop above copied them unchanged;
        // here each becomes the two letters Lam and Alef.
        s = s.replace( szLa, "لا" );
        s = s.replace( szLaStick, "لا" );

        return s;
    }

    /**
     * Loads TAHOMA.TTF from the assets on the first call and caches it; later calls return the
     * cached Typeface and do not use their context.
     */
    public static final Typeface GetFarsiFont( Context aContext )
    {
        if ( typeface == null )
            typeface = Typeface.createFromAsset( aContext.getAssets(), "TAHOMA.TTF" );
        return typeface;
    }


    // reverses the string while keeping the digits of each number in their original order
    private static final String ArabicReverse(String szString)
    {
        // Reverses the whole string, then reverses each run of digits and '/' back so numbers keep
        // their reading order. Example "ab12/3": the full reversal gives "3/21ba", the run "3/21"
        // turns back into "12/3", and the result is "12/3ba". Any exception returns the input as
        // given.
        String szFinal = "";
        try
        {

            String szArabicString;

            szArabicString = MakeReverse( szString );

            char arrArabic[] = new char[szArabicString.length()];
            arrArabic = szArabicString.toCharArray();

            int i = 0;
            // iterate through whole string
            while (i < szArabicString.length())
            {
                // scan to get number in one word
                if ( ( arrArabic[i] >= 0x30 ) && ( arrArabic[i] <= 0x39 ) )
                {
                    String szNumber = "";
                    // A run must begin with an ASCII digit but may then include '/', so a '/' that
                    // starts a run is copied as an ordinary char.
                    while( ( i < szArabicString.length() ) && ( ( ( arrArabic[i] >= 0x30 ) && ( arrArabic[i] <= 0x39 ) ) || ( arrArabic[i] == '/' ) ) )
                    {
                        szNumber += arrArabic[i];
                        i++;
                    }
                    szFinal += MakeReverse( szNumber );
                } // end of if
                else
                {
                    szFinal += arrArabic[i];
                    i++;
                }
            }
        }
        catch (Exception e)
        {
            szFinal = szString;
            return szFinal;
        }
        return szFinal;
    }


    /**
     * Also used by ArabicReverse and reorderWords; an empty string gives "".
     */
    private static final String MakeReverse(String szArabicString)
    {
        String szFinal = "";
        char arrArabic[] = new char[szArabicString.length()];
        arrArabic = szArabicString.toCharArray();

        for (int i = szArabicString.length() - 1; i >= 0; i--)
        {
            szFinal += arrArabic[i];
        } // end of for

        return szFinal;
    }

    /**
     * True for ASCII 'A' through 'z', which also takes in the six symbols between 'Z' and 'a', and
     * for any char Character.isDigit accepts, including Arabic-Indic digits, which reorderWords
     * treats as LTR because this test runs first.
     */
    private static final boolean charIsLTR( char c )
    {
        return ( ( ( c <= 'z' ) & ( c >= 'A' ) ) | Character.isDigit( c ) );
    }

    /**
     * Everything from Hamza 0621 upward counts, including the presentation-form glyphs Convert
     * produces; spaces and ASCII punctuation are neither RTL nor LTR.
     */
    private static final boolean charIsRTL( char c )
    {
        return ( c >= '\u0621' );
    }

    // these are the letters that join to the following letter
    private static final boolean isFromTheSet1( char aCharacter )
    {
        // The array is rebuilt on every call and scanned linearly; these 28 letters connect on
        // both sides, so Convert tests them for both the previous and the next neighbour.
        char[] letters = new char[28];
        letters[0] = 'ج';
        letters[1] = 'ح';
        letters[2] = 'خ';
        letters[3] = 'ه';
        letters[4] = 'ع';
        letters[5] = 'غ';
        letters[6] = 'ف';
        letters[7] = 'ق';
        letters[8] = 'ث';
        letters[9] = 'ص';
        letters[10] = 'ض';
        letters[11] = 'ط';
        letters[12] = 'ك';
        letters[13] = 'م';
        letters[14] = 'ن';
        letters[15] = 'ت';
        letters[16] = 'ل';
        letters[17] = 'ب';
        letters[18] = 'ي';
        letters[19] = 'س';
        letters[20] = 'ش';
        letters[21] = 'ظ';
        letters[22] = 'پ';
        letters[23] = 'چ';
        letters[24] = 'ک';
        letters[25] = 'گ';
        letters[26] = 'ی';
        letters[27] = 'ئ';

        for ( int i = 0; i < letters.length; i++ )
            if ( aCharacter == letters[i] )
                return true;

        return false;
    }

    // these are the letters that join only to the preceding letter, never to the following one
    private static final boolean isFromTheSet2( char aCharacter )
    {
        // Convert tests these 14 letters only as the next neighbour, where they still connect back
        // to the current letter.
        char[] letters = new char[14];
        letters[0] = 'ا';
        letters[1] = 'أ';
        letters[2] = 'إ';
        letters[3] = 'آ';
        letters[4] = 'د';
        letters[5] = 'ذ';
        letters[6] = 'ر';
        letters[7] = 'ز';
        letters[8] = 'و';
        letters[9] = 'ؤ';
        letters[10] = 'ة';
        letters[11] = 'ى';
        letters[12] = 'ژ';
        letters[13] = 'ھ';

        for ( int i = 0; i < letters.length; i++ )
            if ( aCharacter == letters[i] )
                return true;

        return false;
    }


    // splits the text into alternating RTL and LTR chunks (numbers and latin text)
    // and puts the chunks in reverse order, reversing the characters within each RTL chunk
    private static final String reorderWords( String aString )
    {
        // Each finished chunk is prepended to result, so the first chunk of the input ends up
        // rightmost. Neutral chars such as spaces stay in whichever chunk is open. Example with
        // RTL glyphs r1 r2 then " 12": the buffer grows to "r1r2 ", the digit '1' flushes it
        // reversed as " r2r1", "12" collects as LTR, and the final flush gives "12 r2r1".
        String result = "";

        String szBuffer = "";
        boolean isBufferLTR = false;
        char[] characters = aString.toCharArray();

        int i = 0;
        while ( i < characters.length )
        {
            // a number or a LTR char after a RTL chunk starts a new chunk
            if ( charIsLTR( characters[i] ) && !isBufferLTR )
            {
                // At the start of the text the buffer is empty, so this only switches to LTR mode.
                result = MakeReverse( szBuffer ) + result;
                szBuffer = "";
                isBufferLTR = true;
            }
            else if ( charIsRTL( characters[i] ) && isBufferLTR )
            {
                // An LTR chunk is prepended unreversed, which keeps Latin words and numbers in
                // reading order.
                result = szBuffer + result;
                szBuffer = "";
                isBufferLTR = false;
            }
            szBuffer += characters[i];
            i++;
        }
        // Flushes the last chunk, reversed only if it is RTL; an empty input leaves result as "".
        result = ( isBufferLTR ? szBuffer : MakeReverse( szBuffer ) ) + result;

        return result;
    }

    /**
     * One row of a glyph table: a base letter and its four positional forms. The constructor takes
     * them in the order end, initial, middle, isolated, which is the column order of both tables.
     */
    private static final class struc
    {
        public char character;
        public char endGlyph;
        public char iniGlyph;
        public char midGlyph;
        public char isoGlyph;

        public struc( char aCharacter, char anEndGlyph, char anIniGlyph, char aMidGlyph, char anIsoGlyph )
        {
            character = aCharacter;
            endGlyph = anEndGlyph;
            iniGlyph = anIniGlyph;
            midGlyph = aMidGlyph;
            isoGlyph = anIsoGlyph;
        }
    };
}
