package edu.zennemex.forest;

import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.Parametrizable;

import java.io.Serializable;

/**
 * A site: its location, soil, and monthly temperatures and rainfalls.
 */
public class Site extends Parametrizable implements Serializable {
    /**
     * Changing this value makes Sites serialized under the old value unreadable.
     */
    static final long serialVersionUID = -237496815690659331L;

    public String name;

    /**
     * Months run from 1 = January to 12 = December; array index i maps to field i+1. These names
     * match the strings registered in addBuiltInParams.
     */
    public double latitude, slope, soilFertility, soilTexture, soilDepth, waterTableDepth,
        temp1, temp2, temp3, temp4, temp5, temp6, temp7, temp8, temp9, temp10, temp11, temp12,
        rainfall1, rainfall2, rainfall3, rainfall4, rainfall5, rainfall6, rainfall7, rainfall8,
        rainfall9, rainfall10, rainfall11, rainfall12;

    /**
     * Water stress computed by computeWaterStress(); is either NaN (not computed yet)
     * or [0,1].
     */
    protected double waterStress = Double.NaN;

    /**
     * The previous month's soil water level.
     */
    protected double previousMonthSoilWater = 0;

    /**
     * The amount of snow on the ground from when it's snowing right until we reach the
     * point where it's currently warm enough to melt some snow.
     */
    protected double totalSnow = 0;

    /**
     * Our forest simulation object.
     */
    protected transient ForestSimulation forestSim;

  /**
   * Constructs a Site.
   * @param name name of Site
   * @param latitude of Site
   * @param slope of Site
   * @param soilFertility of Site
   * @param soilTexture of Site
   * @param soilDepth of Site
   * @param waterTableDepth of Site
     * @param temp1 average temperature in January
     * @param temp2 average temperature in February
     * @param temp3 average temperature in March
     * @param temp4 average temperature in April
     * @param temp5 average temperature in May
     * @param temp6 average temperature in June
     * @param temp7 average temperature in July
     * @param temp8 average temperature in August
     * @param temp9 average temperature in September
     * @param temp10 average temperature in October
     * @param temp11 average temperature in November
     * @param temp12 average temperature in December
     * @param rainfall1 average rainfall in January
     * @param rainfall2 average rainfall in February
     * @param rainfall3 average rainfall in March
     * @param rainfall4 average rainfall in April
     * @param rainfall5 average rainfall in May
     * @param rainfall6 average rainfall in June
     * @param rainfall7 average rainfall in July
     * @param rainfall8 average rainfall in August
     * @param rainfall9 average rainfall in September
     * @param rainfall10 average rainfall in October
     * @param rainfall11 average rainfall in November
     * @param rainfall12 average rainfall in December
   */
    public Site(String name, double latitude, double slope, double soilFertility,
        double soilTexture, double soilDepth, double waterTableDepth,
        double temp1, double temp2, double temp3, double temp4, double temp5, double temp6,
        double temp7, double temp8, double temp9, double temp10, double temp11, double temp12,
        double rainfall1, double rainfall2, double rainfall3, double rainfall4,
        double rainfall5, double rainfall6, double rainfall7, double rainfall8,
        double rainfall9, double rainfall10, double rainfall11, double rainfall12)
    {
        // This leaves totalSnow and previousMonthSoilWater at 0 and waterStress at NaN. Only
        // Site() and Site(String) seed and settle them.
        this.name = name;
        this.latitude = latitude;
        this.slope = slope;
        this.soilFertility = soilFertility;
        this.soilTexture = soilTexture;
        this.soilDepth = soilDepth;
        this.waterTableDepth = waterTableDepth;
        this.temp1 = temp1;
        this.temp2 = temp2;
        this.temp3 = temp3;
        this.temp4 = temp4;
        this.temp5 = temp5;
        this.temp6 = temp6;
        this.temp7 = temp7;
        this.temp8 = temp8;
        this.temp9 = temp9;
        this.temp10 = temp10;
        this.temp11 = temp11;
        this.temp12 = temp12;
        this.rainfall1 = rainfall1;
        this.rainfall2 = rainfall2;
        this.rainfall3 = rainfall3;
        this.rainfall4 = rainfall4;
        this.rainfall5 = rainfall5;
        this.rainfall6 = rainfall6;
        this.rainfall7 = rainfall7;
        this.rainfall8 = rainfall8;
        this.rainfall9 = rainfall9;
        this.rainfall10 = rainfall10;
        this.rainfall11 = rainfall11;
        this.rainfall12 = rainfall12;
    }

    /**
     * Constructs a Site with the temperatures and rainfalls as an array.
     * @param name name of Site
     * @param latitude of Site
     * @param slope of Site
     * @param soilFertility of Site
     * @param soilTexture of Site
     * @param soilDepth of Site
     * @param waterTableDepth of Site
     * @param temps (January, February, ..., December); length must be 12
     * @param rainfalls (January, February, ..., December); length must be 12
     */
    public Site(String name, double latitude, double slope, double soilFertility,
        double soilTexture, double soilDepth, double waterTableDepth,
        double temps[], double rainfalls[])
    {
        // Both arrays need at least 12 entries or an ArrayIndexOutOfBoundsException is thrown.
        // Entries past index 11 are ignored, and the values are copied rather than the arrays.
        this(name, latitude, slope, soilFertility, soilTexture, soilDepth, waterTableDepth,
            temps[0], temps[1], temps[2], temps[3], temps[4], temps[5],
            temps[6], temps[7], temps[8], temps[9], temps[10], temps[11],
            rainfalls[0], rainfalls[1], rainfalls[2], rainfalls[3], rainfalls[4], rainfalls[5],
            rainfalls[6], rainfalls[7], rainfalls[8], rainfalls[9], rainfalls[10], rainfalls[11]
        );
    }

    /**
     * Constructs a Site with the default data of Site() and the given name.
     * @param name name of Site
     */
    public Site(String name)
    {
        // this() runs the default seeding and the ten water-stress passes before the name is
        // replaced.
        this();
        this.name = name;
    }

    /**
     * Clones this object by constructing a new Site with the same field values.
     */
    public Object clone() {
        // Only constructor arguments are copied. The clone starts with waterStress NaN, totalSnow
        // and previousMonthSoilWater at 0, and no forestSim.
        return new Site(name, latitude, slope, soilFertility, soilTexture, soilDepth, waterTableDepth,
            temp1, temp2, temp3, temp4, temp5, temp6, temp7, temp8, temp9, temp10, temp11, temp12,
            rainfall1, rainfall2, rainfall3, rainfall4, rainfall5, rainfall6, rainfall7, rainfall8,
            rainfall9, rainfall10, rainfall11, rainfall12);
    }

    /**
     * Constructs a default Site.
     */
    public Site() {
        // Defaults: latitude 20, slope 0, soilFertility 200, soilTexture 200, soilDepth 0.25,
        // waterTableDepth 10.0.
        this("Default Site",
            20, 0, 200, 200, 0.25, 10.0,
            -4.59, -2.88, 1.65, 5.66, 15.69, 14.73, 18.29, 19.23, 16.78, 12.9, 0.69, -2.95,
            74.86, 52.16, 80.2, 122.62, 85.02, 86.04, 117.54, 92.93, 120.11, 145.26, 69.75, 79.18
        );
        /* Seed the snowpack with the snow of the last six months, as if a previous year
           had already run. */
        totalSnow = 0.0;
        // With the defaults, only December (-2.95) is below zero from July to December, so
        // totalSnow starts at 79.18.
        double lastPrecips[] = { rainfall7, rainfall8, rainfall9, rainfall10, rainfall11, rainfall12 };
        double lastTemps[] = { temp7, temp8, temp9, temp10, temp11, temp12 };
        for (int i = 0; i < lastPrecips.length; ++i)
            if (lastTemps[i] < 0) totalSnow += lastPrecips[i];
        // With the defaults this is 200 * 0.25 = 50, and the soil starts full.
        double maxSoilWater = soilTexture * soilDepth;
        // totalSnow and previousMonthSoilWater carry over between the following passes, so each
        // pass starts where the last one ended.
        previousMonthSoilWater = maxSoilWater;
        // Run the computation ten times so the soil water and snow levels settle.
        for (int i = 0; i < 10; ++i) computeWaterStress();
    }

    /**
     * Adds the built-in parameters of this class to the specified ParamObjTable.
     * @param pot ParamObjTable to add to
     */
    public static void addBuiltInParams(ParamObjTable pot) {
        Parametrizable.addStringBuiltInParam(
            "name", pot, "The site's name", "No computations", "None"
        );
        Parametrizable.addNumberBuiltInParam(
            "latitude", pot, "The site's latitude", "Light computations", "degrees of distance"
        );
        Parametrizable.addNumberBuiltInParam(
            "slope", pot, "The site's slope", "Water and light computations", "degrees of angle"
        );
        Parametrizable.addNumberBuiltInParam(
            "soilFertility", pot, "The site's available nitrogen", "Growth computations", "lbs./acre"
        );
        Parametrizable.addNumberBuiltInParam(
            "soilTexture", pot, "The site's soil's texture", "Water computations", "???"
        );
        Parametrizable.addNumberBuiltInParam(
            "soilDepth", pot, "The site's soil's depth", "Water computations", "m"
        );
        Parametrizable.addNumberBuiltInParam(
            "waterTableDepth", pot, "The site's water table depth", "Water computations", "m"
        );
        // These loops give the names rainfall1..rainfall12 and temp1..temp12, matching the fields.
        for (int i = 1; i <= 12; ++i)
            Parametrizable.addNumberBuiltInParam(
                "rainfall"+i, pot, "The site's average rainfall for month " + i, "Water computations", "mm"
            );
        for (int i = 1; i <= 12; ++i)
            Parametrizable.addNumberBuiltInParam(
                "temp"+i, pot, "The site's average temperature for month " + i, "Water and growth computations", "degrees Celsius"
            );
    }

    /**
     * Gets the simulation we're associated with.
     */
    public ForestSimulation getForestSim() { return forestSim; }

    /**
     * Sets the simulation we're associated with. This is package-private.
     */
    void setForestSim(ForestSimulation forestSim) {
        // forestSim is transient, so it is null after deserialization until it is set again.
        if (forestSim == null) throw new IllegalArgumentException("null forestSim");
        this.forestSim = forestSim;
    }

    /**
     * Gets the name of this Site.
     * @return the site's name
     */
    public String getName() {
        return this.name;
    }

    public String toString() {
        return "[Site " + getName() + "]";
    }

    /**
     * Finds the number of degree days for the site.
     * For each month warmer than 4.4 degrees, it adds the temperature minus 4.4 times 30 days.
     * <p>For instance, a month at 6.4 degrees adds (6.4 - 4.4) * 30 = 60.
     * @return the number of degree days
     */
    public double getDegreeDays() {
        double temps[] = {
            temp1, temp2, temp3, temp4, temp5, temp6,
            temp7, temp8, temp9, temp10, temp11, temp12
        };
        double degreeDays = 0;
        for (int i = 0; i < 12; ++i)
            if (temps[i] > 4.4) degreeDays += (temps[i] - 4.4) * 30.0;
        return degreeDays;
    }

    /**
     * Finds the average yearly water stress. Returns a value between 0 and 1.
     * If the water stress computation hasn't been run before, it is run first. After that,
     * this method just returns the value already computed.
     * @return the average yearly water stress
     */
    public double getWaterStress() {
        // The value is computed once. Later edits to the fields have no effect here until
        // computeWaterStress() is called again.
        if (Double.isNaN(waterStress)) computeWaterStress();
        return waterStress;
    }

    /**
     * Actually computes the site's water stress, month by month, from the snowpack,
     * upward transport, evapotranspiration, runoff and soil water level.
     */
    public void computeWaterStress() {
        // Every call changes totalSnow and previousMonthSoilWater, so repeated calls can give
        // different results until the levels settle.
        double maxSoilWater = soilTexture * soilDepth;
        double temps[] = {
            temp1, temp2, temp3, temp4, temp5, temp6,
            temp7, temp8, temp9, temp10, temp11, temp12
        };
        double rainfalls[] = {
            rainfall1, rainfall2, rainfall3, rainfall4, rainfall5, rainfall6, rainfall7, rainfall8,
            rainfall9, rainfall10, rainfall11, rainfall12
        };
        int i;

        // 1. Compute a "heat index" for the year, which is the sum over the
        // months above zero of the temperature / 5, to the power of 1.514.
        double heatIndex = 0;
        // For example, a month at 10 degrees adds (10 / 5)^1.514, about 2.86. Months at or below
        // zero add nothing.
        for (i = 0; i < temps.length; ++i)
            if (temps[i] > 0) heatIndex += Math.pow(temps[i] / 5.0, 1.514);

        // 2. Avoid dividing by a zero heat index.
        if (heatIndex == 0) heatIndex = 0.000001;

        // 3. Prepare for the big loop.
        double addToCurrentMonthParam = 0.0, // yearly actual evapotranspiration
            pensum = 0.0, // yearly potential evapotranspiration
            currentPotentialEvapo,
            currentActualEvapo;

        // 4. Begin the big loop for step five.

        for (i = 0; i < temps.length; ++i) {

            // 5. Snowpack accumulation and melting.
            double currentSnowMelt;
            // At or below zero, the month's rainfall goes to the snowpack, not the soil. Between
            // -3.4 and 0, it is added and can melt in the same month.
            if (temps[i] <= 0) totalSnow = totalSnow + rainfalls[i];
            if (temps[i] > -3.4) {
                // At 0 degrees this is 81 * 3.4 = 275.4, capped at the snow on the ground.
                currentSnowMelt = 81.0 * (temps[i] + 3.4);
                if (currentSnowMelt > totalSnow) {
                    currentSnowMelt = totalSnow;
                    totalSnow = 0;
                } else totalSnow = totalSnow - currentSnowMelt;
            } else currentSnowMelt = 0;

            // 6. Upward transportation from the water table.
            double currentUpwardTransport;
            // This is zero with the defaults (10.0 > 0.25). Otherwise it is positive while the
            // soil is below capacity and zero when the soil is full.
            if (waterTableDepth > soilDepth)
                currentUpwardTransport = 0;
            else
                currentUpwardTransport = 15 * (maxSoilWater - previousMonthSoilWater) /
                    (maxSoilWater * waterTableDepth);

            // 7. Compute potential evapotranspiraton.
            if (temps[i] > 0 && temps[i] < 26.5) {
                // For a heat index of 50, bigA is (84375 - 192750 + 896000 + 492390) / 1000000,
                // about 1.28.
                double bigA = (0.675 * Math.pow(heatIndex, 3) - 77.1 * Math.pow(heatIndex, 2) +
                    17920 * heatIndex + 492390) / 1000000.0;
                currentPotentialEvapo = 16 * Math.pow((10.0 * temps[i] / heatIndex), bigA);
            }
            else if (temps[i] >= 26.5 && temps[i] <= 38)
                currentPotentialEvapo = 10.0 * (-41.947 + 3.246 * temps[i] - 0.0436 * Math.pow(temps[i], 2));
            else if (temps[i] > 38)
                currentPotentialEvapo = 185.0; // upper limit for temps > 38.
            else // if temp <= 0
                currentPotentialEvapo = 0.0;

            // Throws out the occasional result that is higher than 185 and turn them to 0.
            if (currentPotentialEvapo > 185.0) {
                // Printed for every month that hits this, including during each of the ten passes
                // in Site().
                System.err.println(
                    "computeWaterStress(): Throwing out potential evapo greater than 185."
                );
                currentPotentialEvapo = 0;
            }

            // 8. Compute actual evapo
            if (previousMonthSoilWater > 0.7 * maxSoilWater)
                currentActualEvapo = currentPotentialEvapo;
            else
                currentActualEvapo = currentPotentialEvapo * previousMonthSoilWater / maxSoilWater;

            // 9. Compute runoff
            double currentRunoff;
            // Runoff rises with the square of the month's rainfall and with how full the soil was
            // last month.
            if (temps[i] > 0)
                currentRunoff = 0.8 * Math.pow(rainfalls[i], 2) * previousMonthSoilWater /
                    ((rainfalls[i] + currentPotentialEvapo) * maxSoilWater);
            else
                currentRunoff = 0;

            // 10. Compute current soil water
            double currentSoilWater = previousMonthSoilWater + currentSnowMelt + currentUpwardTransport
                - currentActualEvapo - currentRunoff;
            // Rain reaches the soil only above zero; at or below zero it went to the snowpack in step 5.
            if (temps[i] > 0) currentSoilWater += rainfalls[i];
            // The level is kept within [0, maxSoilWater] and carries into the next month and the
            // next call.
            if (currentSoilWater > maxSoilWater) currentSoilWater = maxSoilWater;
            if (currentSoilWater < 0) currentSoilWater = 0;
            previousMonthSoilWater = currentSoilWater;

            pensum += currentPotentialEvapo;
            // waterStress becomes (potential - actual) / potential; for 600 and 450 it is 0.25.
            // Actual never exceeds potential, and potential is never negative, so the result stays
            // in [0,1]. A year with no potential evapotranspiration gives 0.
            addToCurrentMonthParam += currentActualEvapo;
            currentPotentialEvapo = 0;
            currentActualEvapo = 0;
        }

        // 11. Finally . . .
        if (pensum <= 0)
            waterStress = 0;
        else
            waterStress = (pensum - addToCurrentMonthParam) / pensum;
    }
}
