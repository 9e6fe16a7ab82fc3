/*
 * Evaluates an even function of x by a piecewise polynomial approximation over three ranges of
 * |x|. Each range has a flat coefficient table split into five fixed-size blocks. evaluate picks
 * the range and maps x to a polynomial variable t. It then uses the integer part of t (or of x) to
 * choose a block and runs Horner's rule over that block, from the highest degree down. Below 8.5,
 * t is x²/16. From 8.5 to 12.5, t is the fractional part of x. From 12.5 up, t is 60/x and the
 * polynomial is scaled by sqrt(t)·exp(x).
 */
package com.taobao.ugcvision.liteeffect.media.audio.math;

public class PolyApprox {

    /**
     * Five blocks of 13 coefficients (65 values), highest degree first. Block k serves 0.0625·x²
     * in [k, k+1), so k runs from 0 to 4 for x below 8.5.
     */
    private static final double[] coefficientsLow =   new double[] {
            8.524682068201687E-11,  2.5966600546497407E-9,   7.968999456864018E-8,
            1.990671040966775E-6,   0.000040312469446528,    0.0006449987160622426,
            0.007901234576193059,   0.07111111110920705,     0.4444444444447249,
            1.7777777777777533,     4.000000000000001,       4,                      1,
            1.1520919130377196E-10, 2.2287613013610985E-9,   8.190395193069459E-8,
            1.9821560631611546E-6,  0.000040335461940910130, 0.0006449533097443221,
            0.007901301261146751,   0.07111103816087556,     0.444444503190627,
            1.777777743914645,      4.000000013233794,       3.9999999968569013,     1.0000000003426703,
            1.547687078051524E-10,  1.2685004214732975E-9,   9.277686185111423E-8,
            1.9063070109379044E-6,  0.000040698004389917940, 0.0006437044724429807,
            0.007904474945844498,   0.07110505241174936,     0.44445280640924756,
            1.777769493443211,      4.000005580882401,       3.9999977081165743,     1.000000433394932,
            2.0675200625006794E-10, -6.168955470512568E-10,  1.243676591540157E-7,
            1.5830429403520612E-6,  0.000042947227560776585, 0.0006324986166507344,
            0.007945447284095393,   0.07099432778566186,     0.44467219586283,
            1.7774588182255375,     4.000303898625272,       3.9998233869142057,     1.0000472932961288,
            2.747568479498271E-10,  -3.899147207652133E-9,   1.973017048397605E-7,
            5.965153156196767E-7,   0.000051992971474748990, 0.0005732733867543377,
            0.008229314383653041,   0.06999093485872804,     0.44726764292723986,
            1.7726685170014087,     4.00629078637127,        3.9952750700487845,     1.001635434665418
    };
    /**
     * Five blocks of 14 coefficients (70 values). Block k serves x in [8+k, 9+k), with t being the
     * fractional part of x.
     */
    private static final double[] coefficientsMid      =   new double[] {
            6.785236714494553E-8,   4.6266061382821827E-7,   6.970313581235407E-6,
            0.00007663766346295323, 0.0007911351522261269,   0.007340120473110381,
            0.060677114958668836,   0.43994941411651567,     2.742001709766175,
            14.28966192174086,      59.82060964032071,       188.7899868119915,      399.8731367825601,      427.5641157218048,
            1.8042097874891098E-7,  1.2277164312044637E-6,   1.8484393221474274E-5,
            0.0002029399590009131,  0.0020918539850246208,   0.01937531565403395,
            0.15985869016767185,    1.1565260527420642,      7.189634122420607,
            37.35477381194748,      155.8099316426627,       489.5211371158541,      1030.9147225169565,     1093.5883545113747,
            4.801730561318749E-7,   3.26131784391238E-6,     0.00004907313750816616,
            0.0005380650667648759,  0.005538791829105187,    0.05122371748878655,
            0.42190298621367917,    3.0463625987357354,      18.895299447327734,
            97.91518902945546,      407.13940115493494,      1274.3088990480583,     2670.9883037012546,     2815.7166284662544,
            1.2789926338424624E-6,  8.671826306760492E-6,    0.0001304150882129993,
            0.0014282247373727478,  0.014684070635768789,    0.13561403190404187,
            1.1152592585977394,     8.038708855946538,       49.76131889589548,
            257.2684232313529,      1066.8543146269567,      3328.3874581009636,     6948.858659812164,      7288.489339821248,
            3.409350368197033E-6,   0.000023079025203103375, 0.00034691373283901833,
            0.0037949949772229084,  0.038974209677945605,    0.35949483804148785,
            2.952287889353953,      21.246564609514287,      131.28727387146174,
            677.3810709329667,      2802.3724744545048,      8718.573142079826,      18141.348781638833,     18948.925349296307
    };
    /**
     * Five blocks of 9 coefficients (45 values). Block k serves 60/x in [k, k+1); for x of at
     * least 12.5 that value is at most 4.8, so k runs from 0 to 4.
     */
    private static final double[] coefficientsHigh  =   new double[] {
            2.5568678676452704E-15, 3.039395379230592E-14,   6.334375199109483E-13,
            1.504129801183301E-11,  4.4569436918556543E-10,  1.746393051427168E-8,
            1.0059224011079853E-6,  0.00010729838945088577,  0.05150322693642528,
            5.252796399171156E-15,  7.202118481421006E-15,  7.25614212299048E-13,   1.4823121466731044E-11,
            4.4602670450376247E-10, 1.746360006178868E-8,    1.0059226091322347E-6,  0.00010729838937545111,
            0.0515032269364373,     1.336591735935807E-14,   -1.2932643065888545E-13,
            1.7450199447905602E-12, 1.041905120905698E-11,   4.580478819805983E-10,  1.744240545007355E-8,
            1.0059461453281293E-6,  0.00010729837434500161,  0.051503226940658446,
            5.3771611477352306E-14, -1.139619300641373E-12,  1.2858641335221653E-11,
            -5.980208600457006E-11, 7.366689430592951E-10,   1.6731837150730355E-8,
            1.0070831435812128E-6,  0.00010729733111203705,  0.051503227360726295,
            3.781949208485893E-14,   -4.860049688858804E-13, 1.6898350504817224E-12,
            4.588462432752426E-11,  1.2521615963377513E-10,  1.895965843775473E-8,
            1.0020716710561354E-6,  0.00010730371198569276,  0.05150322383300231
    };

    /**
     * The absolute value is taken first, so evaluate(-x) equals evaluate(x). A NaN input fails
     * both comparisons and reaches the last branch, where it propagates to a NaN result.
     */
    public static double evaluate(double x) {
        x = Math.abs(x);
        if (x < 8.5) {
            // Example: x = 6 gives t = 0.0625·36 = 2.25, so block 2, starting at index 26, is
            // used. The largest t in this range is just under 72.25/16 ≈ 4.52, which keeps ix at
            // most 4.
            double t = 0.0625 * x*x;
            int ix = (int)t;
            ix *= 13;
            // Horner's rule: each step multiplies by t and adds the next lower coefficient, giving
            // a degree-12 polynomial from the block's 13 values. ix ends on the block's last
            // entry.
            double v = coefficientsLow[ix++];
            v = v * t + coefficientsLow[ix++];
            v = v * t + coefficientsLow[ix++];
            v = v * t + coefficientsLow[ix++];
            v = v * t + coefficientsLow[ix++];
            v = v * t + coefficientsLow[ix++];
            v = v * t + coefficientsLow[ix++];
            v = v * t + coefficientsLow[ix++];
            v = v * t + coefficientsLow[ix++];
            v = v * t + coefficientsLow[ix++];
            v = v * t + coefficientsLow[ix++];
            v = v * t + coefficientsLow[ix++];
            return v * t + coefficientsLow[ix];
        } else if (x < 12.5) {
            // Example: x = 10.25 gives ix = 10 and t = 0.25, which selects block 2 at offset 28
            // and a degree-13 polynomial over its 14 values. Using the fractional part keeps t in
            // [0, 1) for every block.
            int ix = (int)x;
            double t = x - ix;
            ix -= 8;
            ix *= 14;
            double v = coefficientsMid[ix++];
            v = v * t + coefficientsMid[ix++];
            v = v * t + coefficientsMid[ix++];
            v = v * t + coefficientsMid[ix++];
            v = v * t + coefficientsMid[ix++];
            v = v * t + coefficientsMid[ix++];
            v = v * t + coefficientsMid[ix++];
            v = v * t + coefficientsMid[ix++];
            v = v * t + coefficientsMid[ix++];
            v = v * t + coefficientsMid[ix++];
            v = v * t + coefficientsMid[ix++];
            v = v * t + coefficientsMid[ix++];
            v = v * t + coefficientsMid[ix++];
            return v * t + coefficientsMid[ix];
        } else {
            // Example: x = 20 gives t = 3, which selects block 3 at offset 27. x = 12.5 gives t =
            // 4.8 and the last block, at offset 36.
            double t = 60.0 / x;
            // The cast binds before the multiplication, so this is (int) t times 9, not the cast
            // of t·9.
            int ix = (int) t *  9;
            double v = coefficientsHigh[ix++];
            v = v * t + coefficientsHigh[ix++];
            v = v * t + coefficientsHigh[ix++];
            v = v * t + coefficientsHigh[ix++];
            v = v * t + coefficientsHigh[ix++];
            v = v * t + coefficientsHigh[ix++];
            v = v * t + coefficientsHigh[ix++];
            v = v * t + coefficientsHigh[ix++];
            v = v * t + coefficientsHigh[ix  ];
            // exp(x) overflows to infinity for x above roughly 709.78. For x equal to infinity, t
            // is 0, and 0 times infinity yields NaN.
            return v * Math.sqrt(t) * Math.exp(x);
        }
    }

}
