package edu.zennemex.forest.eq;

import edu.zennemex.forest.ForestSimulation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;

/**
 * A collection of routines for managing EquationSets.
 */
public final class EquationSetMgr {
	
	/**
	 * Returns the default EquationSet for the given simulation: the one
	 * that reproduces the Botkin model.
	 *
	 */
	public static EquationSet defaultEqSet(ForestSimulation forestSim) { 
		// Each call builds a fresh set and overwrites the value equations of the tree table's
		// diameter, height, isAlive and age.
		return getBotkinEqSet(forestSim);
	}

	/**
	 * Returns an EquationSet that has been stored in a file.
	 */
	public static EquationSet openEquationSet(File file) 
			throws IOException, ClassNotFoundException {
		FileInputStream fileInStream = null;
		try {
			fileInStream = new FileInputStream(file);
			// This stream accepts only primitive types, arrays of them, and classes whose names
			// start with "edu.zennemex.forest." or "java.". Any other class named in the file
			// ends the read with an InvalidClassException before an instance of it is built.
			ObjectInputStream objInStream = new ObjectInputStream(fileInStream) {
				protected Class resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					Class cl = super.resolveClass(desc);
					Class base = cl;
					while (base.isArray()) base = base.getComponentType();
					String name = base.getName();
					if (!base.isPrimitive()
							&& !name.startsWith("edu.zennemex.forest.")
							&& !name.startsWith("java.")) {
						throw new InvalidClassException(name,
							"class not permitted in an equation set file");
					}
					return cl;
				}
			};
			// A file whose top object is not an EquationSet fails here with a ClassCastException,
			// not an IOException.
			EquationSet eqSet = (EquationSet) objInStream.readObject();
			fileInStream.close();
			// The set is compiled before it is returned, so callers always receive a compiled set.
			// Any failure in compileAll reaches the caller in place of a result.
			eqSet.compileAll();
			return eqSet;
		} finally {
			// This close covers the path where readObject or compileAll throws before the close
			// above. Errors from this close are swallowed, so the original exception still
			// propagates. On the success path this is a second close of an already closed
			// FileInputStream, which has no effect.
			try {
				if (fileInStream != null) fileInStream.close();
			} catch (IOException ex) { /* suppress */  }
		}
	} 

	/**
	 * Saves an EquationSet in a file.
	 */
	public static void saveEquationSet(EquationSet equationSet, File file) 
			throws IOException {
		FileOutputStream fileOutStream = null;
		try {
			fileOutStream = new FileOutputStream(file);
			ObjectOutputStream objOutStream = 
				new ObjectOutputStream(fileOutStream);
			objOutStream.writeObject(equationSet);
			// The flush pushes any object data still buffered in the ObjectOutputStream to the
			// file before the underlying stream is closed.
			objOutStream.flush();	
			fileOutStream.close();
		} finally {
			try {
				// This close covers a writeObject failure. Its own errors are dropped so the write
				// error is the one reported.
				if (fileOutStream != null) fileOutStream.close();
			} catch (IOException ex) { /* suppress */ }
		}
	}		


/*
In this section, we implement the standard equations described by
Botkin. Rather than implementing these equations in their original, poorly-
-readable form, we break all multi-variable equations into smaller equations 
and have those included in the original equation be derived from the
smaller, user-editable ones.
*/

	/**
	* This method returns an "standard" EquationSet that reproduces
	* the relationships specified by Botkin.
	*
	* @returns An EquationSet that reproduces the default Botkin
	* relationships.
	*/
	public static EquationSet getBotkinEqSet(ForestSimulation forestSim) { 
		// The plot's tree table comes from forestSim.getPlot(), so the simulation must already
		// have a plot when this is called.
		ParamObjTable siteTable = forestSim.getSiteTable();
		ParamObjTable speciesTable = forestSim.getSpeciesTable();
		ParamObjTable treeTable = forestSim.getPlot().getTreeTable();

		EquationSet e = new EquationSet();

		// We'll load up the set with an arbitrary description
		e.setAuthorName("Included with Forest package.");
		e.setDescription(
			"A complete set of modeling equations, derived from Botkin.");

		// Generate the equations:
		addBotkinLightFactorEq(e, speciesTable);
		addBotkinNitrogenFactorEq(e, speciesTable, siteTable);
		addBotkinWiltFactorEq(e, speciesTable);
		addBotkinTemperatureFactorEq(e, speciesTable);
		addBotkinSiteQualityEq(e);
		e.setRecruitmentEquation(addBotkinRecruitmentEq(e, speciesTable));
		e.setRecruitmentSizeEquation(addBotkinRecruitmentSizeEq(e));
		addBotkinGrowthEq(e, treeTable, speciesTable);
		addBotkinDeathEq(e, speciesTable);
		
		// The tree table must already hold the parameters "diameter", "height", "isAlive" and
		// "age". Diameter is attached before Height because the Height equation is built on the
		// Diameter equation.
		treeTable.getParameter("diameter").setValueEq(
			addDiameterEquation(e, treeTable));
		treeTable.getParameter("height").setValueEq(
			addHeightEquation(e, speciesTable));
		treeTable.getParameter("isAlive").setValueEq(
			addLifeEquation(e, treeTable));
		treeTable.getParameter("age").setValueEq(
			addAgeEquation(e, treeTable));
		
		// Leave branch without value equation.

		return e;
	}

	/**
	* A subroutine for {@link #getBotkinEqSet}, this returns the
	* "Light Factor" equation used by getBotkinEqSet(), and adds it to the
	* EquationSet given.  As factors of this equation, we use the
	* equations "Light Factor Computation (shade-tolerant)" and 
	* "Light Factor Computation (shade-intolerant)" to handle vertical-
	* variation of the light requirements.
	*
	* @param e The EquationSet to which the equations should be added.
	* @param speciesTable The species table for the current simulation.
	*
	* @return The equation generated (in case it is useful).
	*/
	static Equation addBotkinLightFactorEq(
	EquationSet e, ParamObjTable speciesTable) {
		// First, generate the description and multiplication:
		Equation result = new Equation();
		Description d = new Description(); 
		d.setMeaning("The light factor for the current species and height");
		d.setName("Light Factor");
		d.setNeededFor("Recruitment and growth");
		d.setSymbol("light factor");
		d.setUnits("Scalar [0-1]");
		// The returned equation is also added to e at the end, after its two computation
		// sub-equations.
		result.setDescription(d);

		// Now the code itself uses a maximum with cases to decide whether to
		// use the shade-tolerant or shade-intolerant equation:
		Maximum m = new Maximum();
		Case c = new Case();

		// The shade-tolerant case:
		TestClause shadeTolerantClause = new TestClause();
		DefaultClause shadeIntolerantClause = new DefaultClause();

			Equals test = new Equals();
			test.addArg(3.0);
			GetSpeciesParam getShadeTolerance = new GetSpeciesParam();
			getShadeTolerance.addArg(new Constant(
							speciesTable.getParameter("light")));
			test.addArg(getShadeTolerance);
			shadeTolerantClause.addArg(test);

			// (Shade-Tolerant :) the full equation:
			Equation shadeTolerant = 
				makeBotkinLightInnerProduct(1.0, -4.64, 0.05);
			shadeTolerant.getDescription()
				.setName("Light Factor Computation (shade-tolerant)");
			shadeTolerant.getDescription()
				.setSymbol("light factor (tolerant)");
			shadeTolerant.getDescription().setMeaning(
				"The actual computation of the light factor for shade-tolerant species.");
			e.addEquation(shadeTolerant);

			shadeTolerantClause.addArg(shadeTolerant);

		// Now, (Shade-Intolerance :)
			// The default test is always true, so we will have it always
			// execute:
			Equation shadeIntolerant =
				makeBotkinLightInnerProduct(2.24, -1.136, 0.08);
			shadeIntolerant.getDescription()
				.setName("Light Factor Computation (shade-intolerant)");
			shadeIntolerant.getDescription()
				.setSymbol("light factor (intolerant)");
			shadeIntolerant.getDescription().setMeaning(
				"The actual computation of the light factor for shade-intolerant species.");
			e.addEquation(shadeIntolerant);

			shadeIntolerantClause.addArg(shadeIntolerant);

		// All done!  Put the Cases and Maximum together:
		c.addArg(shadeTolerantClause);
		c.addArg(shadeIntolerantClause);
		m.addArg(c);
		// Below lr3 the inner product is negative, so this Maximum clamps the factor to 0. Only
		// values below zero are clamped. For example, the tolerant curve at light 0.03 gives about
		// -0.10 and is clamped to 0.
		m.addArg(0.0);
		result.setFunction(m);

		e.addEquation(result);
		return result;
	}

	// lr1 * (1 - e^(lr2 * (light - lr3)))
	private static Equation makeBotkinLightInnerProduct(
			double lr1, double lr2, double lr3) {
		Equation result = new Equation();
		Description d = new Description("Light Factor Inner Product", 
			"light factor inner product", 
			"A term in the Light Factor equation", "???",
			"Light Factor computation");
		result.setDescription(d);

		Product p = new Product();
		p.addArg(lr1);
		Difference diff = new Difference();
		diff.addArg(1.0);
		Power power = new Power();
		power.addArg(Math.E);
		Product product = new Product();
		product.addArg(lr2);
		Difference innerdiff = new Difference();
		innerdiff.addArg(new GetAvailLight());
		innerdiff.addArg(lr3);
		product.addArg(innerdiff);
		power.addArg(product);
		diff.addArg(power);
		p.addArg(diff);
		result.setFunction(p);

		return result;
	}

	/**
	* this returns the "Nitrogen Factor" equation used by
	* getBotkinEqSet(), and add it to the EquationSet given. As factors of
	* this equation, we use the equations "Nitrogen Factor Computation
	* (nitrogen-intolerant)" "Nitrogen Factor Computation (intermediate
	* nitrogen-tolerance)" and "Nitrogen Factor Computation (nitrogen-
	* tolerant)" for handling the different sub-equations needed for each
	* species's nitrogen tolerance level.
	* 
	* @param e The EquationSet to contain the equations generated.
	* @param speciesTable The species table for the current simulation.
	* @param siteTable The site table for the current simulation.
	*
	* @return The equation generated (in case it is useful).
	*/
	static Equation addBotkinNitrogenFactorEq(EquationSet e, 
	ParamObjTable speciesTable, ParamObjTable siteTable) {
		Equation result = new Equation();
		Description d = new Description(); 
		d.setMeaning("The nitrogen factor for the current species and site");
		d.setName("Nitrogen Factor");
		d.setNeededFor("Recruitment and growth");
		d.setSymbol("nitrogen factor");
		d.setUnits("Scalar [0-1]");
		result.setDescription(d);
		Case c = new Case();

			// First, the nitrogen-intolerant:
			TestClause n1clause = new TestClause();
		
			// A species "nitrogen" value of 1 selects the intolerant curve and 2 selects the
			// intermediate curve. Any other value, not only 3, gets the tolerant default.
			Equals test1 = new Equals();
			test1.addArg(1.0);
			GetSpeciesParam getNitro1 = new GetSpeciesParam();
			getNitro1.addArg(new Constant(speciesTable.getParameter("nitrogen")));
			test1.addArg(getNitro1);
			n1clause.addArg(test1);

			// unwieldy:
			Equation ni1 = makeBotkinNitrogenEquation(2.79, 0.00179, 
				219.77, -0.60, 1.0, 2.19, siteTable);
			ni1.getDescription()
				.setName("Nitrogen Factor Computation (nitrogen-intolerant)");
			ni1.getDescription().setSymbol("nitrogen factor (intolerant)");
			ni1.getDescription().setMeaning(
				"The actual computation of the nitrogen factor for nitrogen-intolerant species.");
			e.addEquation(ni1);
			n1clause.addArg(ni1);

			// Now for nitrogen-intermediate:
			TestClause n2clause = new TestClause();
			
			Equals test2 = new Equals();
			test2.addArg(2.0);
			GetSpeciesParam getNitro2 = new GetSpeciesParam();
			getNitro2.addArg(new Constant(speciesTable.getParameter("nitrogen")));
			test2.addArg(getNitro2);
			n2clause.addArg(test2);

			// unwieldy:
			Equation ni2 = makeBotkinNitrogenEquation(2.94, 0.00234, 
				117.52, -1.20, 1.30, 2.622, siteTable);
			ni2.getDescription().setName(
				"Nitrogen Factor Computation (nitrogen-intermediate)");
			ni2.getDescription().setSymbol("nitrogen factor (intermediate)");
			ni2.getDescription().setMeaning(
				"The actual computation of the nitrogen factor for " +
				"intermediate nitrogen-tolerance species.");
			e.addEquation(ni2);
			n2clause.addArg(ni2);


			// Default case is nitrogen-tolerant:
			DefaultClause n3clause = new DefaultClause();
			
			// unwieldy:
			Equation ni3 = makeBotkinNitrogenEquation(2.99, 0.00175, 
				207.43, -5, 2.90, 3.671, siteTable);
			ni3.getDescription()
				.setName("Nitrogen Factor Computation (nitrogen-tolerant)");
			ni3.getDescription().setSymbol("nitrogen factor (tolerant)");
			ni3.getDescription().setMeaning(
				"The actual computation of the nitrogen factor for nitrogen-tolerant species.");
			e.addEquation(ni3);
			n3clause.addArg(ni3);

		// connect everything:
		c.addArg(n1clause);
		c.addArg(n2clause);
		c.addArg(n3clause);
		// Unlike the light, wilt and temperature factors, this Case is not wrapped in a Maximum,
		// so no floor at 0 is applied here.
		result.setFunction(c);
		
		e.addEquation(result);
		return result;
	}

	// a subroutine for addBotkinNitrogenFactorEq
	private static Equation makeBotkinNitrogenEquation(
	double alpha1, double alpha2, double alpha3, 
	double alpha4, double alpha5, double alpha6, ParamObjTable siteTable) {
		Equation result = new Equation();
		Description d = new Description("Nitrogen Factor Computation", 
			"Nitrogen Factor Computation", 
			"A term in the Nitrogen Factor equation", 
			"???",
			"Nitrogen Factor computation");
		result.setDescription(d);

		// leafN = alpha1 * (1 - 10^(-alpha2 * (soilFertility + alpha3)))
		Product leafN = new Product();
		leafN.addArg(alpha1);
			Difference diff = new Difference();
			diff.addArg(1.0);
				Power power = new Power();
				power.addArg(10.0);
					Product exponent = new Product();
					exponent.addArg(-1.0);
					exponent.addArg(alpha2);
						Sum expSum = new Sum();
						GetSiteParam getAvailN = new GetSiteParam();
						getAvailN.addArg(new Constant(siteTable.getParameter("soilFertility")));
					
						expSum.addArg(getAvailN);
						expSum.addArg(alpha3);
					exponent.addArg(expSum);
				power.addArg(exponent);
			diff.addArg(power);
		leafN.addArg(diff);
		
		// Computes (alpha4 + alpha5 * leafN) / alpha6. alpha6 is always one of the nonzero
		// constants passed above.
		Quotient ni = new Quotient();
			Sum numerator = new Sum();
			numerator.addArg(alpha4);
				Product leafNProduct = new Product();
				leafNProduct.addArg(alpha5);
				leafNProduct.addArg(leafN);
			numerator.addArg(leafNProduct);
		ni.addArg(numerator);
		ni.addArg(alpha6);
		result.setFunction(ni);

		return result;
	}
		
	/**
	* A subroutine for {@link #getBotkinEqSet}, this returns the
	* "Wilt Factor" equation used by getBotkinEqSet(), and adds it to
	* the EquationSet given.
	* 
	* @param e The EquationSet to which the equation should be added.
	* @param speciesTable The species table for the current simulation.
	*
	* @return The equation generated (in case it is useful).
	*/
	static Equation addBotkinWiltFactorEq(
			EquationSet e, ParamObjTable speciesTable) {
		Equation result = new Equation();
		Description d = new Description(); 
		d.setMeaning("The wilt factor equation for the current species");
		d.setName("Wilt Factor");
		d.setNeededFor("Recruitment and growth");
		d.setSymbol("wilt factor");
		d.setUnits("Scalar [0-1]");
		result.setDescription(d); 

			// Computes max(0, 1 - (WaterStress / wlMax)^2). When water stress is half of wlMax the
			// result is 0.75. At or beyond wlMax it is 0. A species wlMax of 0 makes the quotient
			// divide by zero.
			Maximum m = new Maximum();
			m.addArg(0.0);

				// 1-(E/E_max)^2:
				Difference wiltFactor = new Difference();
				wiltFactor.addArg(1.0);
				
					Power square = new Power();
						Quotient base = new Quotient();
						base.addArg(new WaterStress());
						GetSpeciesParam getWiltMax = new GetSpeciesParam();
						getWiltMax.addArg(new Constant(speciesTable.getParameter("wlMax")));
						base.addArg(getWiltMax);
					square.addArg(base);
					square.addArg(2.0);
		
				wiltFactor.addArg(square);

			m.addArg(wiltFactor);
		result.setFunction(m);

		e.addEquation(result);
		return result;
	}

	/**
	* A subroutine for {@link #getBotkinEqSet}, this returns the
	* "Temperature Factor" equation used by getBotkinEqSet(), and adds
	* it to the EquationSet given.
	* 
	* @param e The EquationSet to which the equation should be added.
	* @param speciesTable The species table for the current simulation.
	*
	* @return The equation generated (in case it is useful).
	*/
	static Equation addBotkinTemperatureFactorEq(
			EquationSet e, ParamObjTable speciesTable) {
		Equation result = new Equation();
		Description d = new Description(); 
		d.setMeaning("The temperature factor equation for the current species");
		d.setName("Temperature Factor");
		d.setNeededFor("Recruitment and growth");
		d.setSymbol("temperature factor");
		d.setUnits("Scalar [0-1]");
		result.setDescription(d); 

			// This is a parabola in degree-days. It reaches 1 at the midpoint of degDaysMin and
			// degDaysMax and 0 at either end. Outside that range one of the two differences is
			// negative, and the Maximum clamps the result to 0. For example, with min 1000 and max
			// 3000, 2000 degree-days gives 4 * 1000 * 1000 / 2000^2 = 1. At 1500 it gives 4 * 500
			// * 1500 / 4e6 = 0.75.
			Maximum m = new Maximum();
			m.addArg(0.0);

				// 4(DD-DD_min)(DD_max-DD)/(DD_max-DD_min)^2:
				Quotient tempFactor = new Quotient();

					Product numerator = new Product();
					numerator.addArg(4.0);
					
						Difference moreThanMin = new Difference();
							moreThanMin.addArg(new DegreeDays());
							GetSpeciesParam minDD1 = new GetSpeciesParam();
							minDD1.addArg(new Constant(speciesTable.getParameter("degDaysMin")));
							moreThanMin.addArg(minDD1);
						numerator.addArg(moreThanMin);
		
						Difference lessThanMax = new Difference();
							GetSpeciesParam maxDD1 = new GetSpeciesParam();
							maxDD1.addArg(new Constant(speciesTable.getParameter("degDaysMax")));
							lessThanMax.addArg(maxDD1);
							lessThanMax.addArg(new DegreeDays());
						numerator.addArg(lessThanMax);
					
					tempFactor.addArg(numerator);

					Power denominator = new Power();

						Difference diff = new Difference();

							GetSpeciesParam maxDD2 = new GetSpeciesParam();
							maxDD2.addArg(new Constant(speciesTable.getParameter("degDaysMax")));
							diff.addArg(maxDD2);
							GetSpeciesParam minDD2 = new GetSpeciesParam();
							minDD2.addArg(new Constant(speciesTable.getParameter("degDaysMin")));
							diff.addArg(minDD2);

						denominator.addArg(diff);
						denominator.addArg(2.0);

					// degDaysMax equal to degDaysMin makes this denominator 0.
					tempFactor.addArg(denominator);

			m.addArg(tempFactor);
		result.setFunction(m);

		e.addEquation(result);
		return result;
	}

	/**
	* This method returns the "Site Quality" equation used by getBotkinEqSet(), 
	* and adds it to the EquationSet given.
	* 
	* @param e The EquationSet to which the equation(s) should be added.
	*
	* @return The equation generated (in case it is useful).
	*/
	static Equation addBotkinSiteQualityEq(EquationSet e) {
		Equation result = new Equation();

		Description d = new Description();
		d.setMeaning("The site quality equation");
		d.setName("Site Quality");
		d.setNeededFor("Recruitment and growth");
		d.setSymbol("site quality");
		d.setUnits("Scalar [0-1]");
		result.setDescription(d);

		// The three factors must already be in e under exactly these names. If any one of them is
		// 0, the site quality is 0.
		Product p = new Product();
			p.addArg(e.getEquation("Temperature Factor"));
			p.addArg(e.getEquation("Nitrogen Factor"));
			p.addArg(e.getEquation("Wilt Factor"));
		result.setFunction(p);
		
		e.addEquation(result);
		return result;
	}

	/**
	* A subroutine for {@link #getBotkinEqSet}, this returns the
	* "Recruitment" equation used by getBotkinEqSet(), and add it to the
	* EquationSet given as parameters for each species.
	* 
	* @param e The EquationSet to which the equations should be added.
	* @param speciesTable The species table for the current simulation.
	*
	* @return The top recruitment equation (see
	* 	{@link EQType#RECRUITMENT}).
	*/
	static Equation addBotkinRecruitmentEq(
			EquationSet e, ParamObjTable speciesTable) {
		Equation result = new Equation();
		Description d = new Description(); 
		d.setMeaning("The recruitment number equation: " + 
			"gives the number of new saplings of a species");
		d.setName("Recruitment");
		d.setNeededFor("Simulation");
		d.setSymbol("recruitment");
		d.setUnits("Trees");
		result.setDescription(d);
		// The not-in-seed-pool clause comes first, so a species outside the seed pool gets 0
		// before any light test is reached. For this equation, "light" 1 means intolerant and 2
		// means intermediate. Any other value, including 3, takes the tolerant default.
		Case c = new Case();

		// If the species is not in the seed pool, return 0:
		TestClause seedPool = new TestClause();

			Not notIn = new Not();
			GetSpeciesParam getSeedPool = new GetSpeciesParam();
			getSeedPool.addArg(new Constant(speciesTable.getParameter("inSeedPool")));
			notIn.addArg(getSeedPool);
			seedPool.addArg(notIn);
			seedPool.addArg(0.0);

		// Make the different cases for shade-tolerance:
		// First, shade-intolerant:
		TestClause intolerant = new TestClause();

			Equals intolerantTest = new Equals();
			intolerantTest.addArg(1.0);
			GetSpeciesParam firstGetLight = new GetSpeciesParam();
			firstGetLight.addArg(new Constant(speciesTable.getParameter("light")));
			intolerantTest.addArg(firstGetLight);
		intolerant.addArg(intolerantTest);

			// The three sub-equations are added to e here by the caller, not inside their make
			// methods.
			Equation intolerantCase = makeBotkinIntolerantRecruitmentEq(e, speciesTable);
			e.addEquation(intolerantCase);
			intolerant.addArg(intolerantCase);

		// Then intermediate:
		TestClause intermediate = new TestClause();

			Equals intermediateTest = new Equals();
			intermediateTest.addArg(2.0);
			GetSpeciesParam secondGetLight = new GetSpeciesParam();
			secondGetLight.addArg(new Constant(speciesTable.getParameter("light")));
			intermediateTest.addArg(secondGetLight);
		intermediate.addArg(intermediateTest);
		
			Equation intermediateCase = makeBotkinIntermediateRecruitmentEq(e, speciesTable);
			e.addEquation(intermediateCase);
			intermediate.addArg(intermediateCase);

		// And lastly, tolerant:
		DefaultClause tolerant = new DefaultClause();

		Equation tolerantCase = makeBotkinTolerantRecruitmentEq(e, speciesTable);
			e.addEquation(tolerantCase);
			tolerant.addArg(tolerantCase);

		// and connect everything:
		c.addArg(seedPool);
		c.addArg(intolerant);
		c.addArg(intermediate);
		c.addArg(tolerant);
		result.setFunction(c);

		e.addEquation(result);
		return result;
	}
	
	// A subroutine for addBotkinRecruitmentEq
	// first, shade-tolerant:
	static Equation makeBotkinTolerantRecruitmentEq(
			EquationSet e, ParamObjTable speciesTable) {
		Equation result = new Equation();
		Description d = new Description(); 
		d.setMeaning("The recruitment equation for shade-tolerant species.");
		d.setName("Recruitment (shade-tolerant)");
		d.setNeededFor("Simulation");
		d.setSymbol("recruitment (tolerant)");
		d.setUnits("Trees");
		result.setDescription(d);

		// Recruitment happens only when a random draw falls below Light Factor * Site Quality, so
		// poorer conditions make recruitment rarer, not smaller. A second, independent draw then
		// scales maxSaplings to give the count.
		Case tolerantCase = new Case();

			TestClause tolerantRecruit = new TestClause();

				LessThan tolerantRecruitTest = new LessThan();
				Random tolerantRandomTest = new Random();
				tolerantRandomTest.addArg(1.0);
				tolerantRecruitTest.addArg(tolerantRandomTest);
				Product tolerantTestProduct = new Product();
					tolerantTestProduct.addArg(e.getEquation("Light Factor"));
					tolerantTestProduct.addArg(e.getEquation("Site Quality"));
				tolerantRecruitTest.addArg(tolerantTestProduct);
			tolerantRecruit.addArg(tolerantRecruitTest);
									
				Product tolerantProduct = new Product();
				Random tolerantRandomFactor = new Random();
				tolerantRandomFactor.addArg(1.0);
				tolerantProduct.addArg(tolerantRandomFactor);
				GetSpeciesParam tolerantGetMaxSaplings = new GetSpeciesParam();
				tolerantGetMaxSaplings.addArg(new Constant(speciesTable.getParameter("maxSaplings")));
				tolerantProduct.addArg(tolerantGetMaxSaplings);

			tolerantRecruit.addArg(tolerantProduct);
		tolerantCase.addArg(tolerantRecruit);

			DefaultClause tolerantDefault = new DefaultClause();
			
			tolerantDefault.addArg(0.0);
		tolerantCase.addArg(tolerantDefault);

		result.setFunction(tolerantCase);
		return result;
	}

	// A subroutine for addBotkinRecruitmentEq
	// now, shade-intermediate
	static Equation makeBotkinIntermediateRecruitmentEq(
			EquationSet e, ParamObjTable speciesTable) {
		Equation result = new Equation();
		Description d = new Description(); 
		d.setMeaning("The recruitment equation for shade-intermediate species.");
		d.setName("Recruitment (shade-intermediate)");
		d.setNeededFor("Simulation");
		d.setSymbol("recruitment (intermediate)");
		d.setUnits("Trees");
		result.setDescription(d);

		Case intermediateCase = new Case();

			TestClause intermediateRecruit = new TestClause();

				// Both conditions must hold: the first requires available light above the species
				// minSaplingLight, and the second requires available light below 0.99. The
				// intolerant case uses a threshold of 0.99 - 1e-6, so the two light ranges meet at
				// about 0.99 without a gap.
				And intermediateRecruitTest = new And();
				GreaterThan intermediateLightTest = new GreaterThan();
				GetSpeciesParam getMinLight = new GetSpeciesParam();
				getMinLight.addArg(new Constant(speciesTable.getParameter("minSaplingLight")));
				intermediateLightTest.addArg(new GetAvailLight());
				intermediateLightTest.addArg(getMinLight);
				LessThan intermediateSecondTest = new LessThan();
				intermediateSecondTest.addArg(new GetAvailLight());
				intermediateSecondTest.addArg(0.99);

				intermediateRecruitTest.addArg(intermediateLightTest);
				intermediateRecruitTest.addArg(intermediateSecondTest);
				intermediateRecruit.addArg(intermediateRecruitTest);
			
				Product intermediateProduct = new Product();
				Random intermediateRandomFactor = new Random();
				intermediateRandomFactor.addArg(1.0);
				intermediateProduct.addArg(intermediateRandomFactor);
				GetSpeciesParam intermediateGetMaxSaplings = new GetSpeciesParam();
				intermediateGetMaxSaplings.addArg(new Constant(speciesTable.getParameter("maxSaplings")));
				intermediateProduct.addArg(intermediateGetMaxSaplings);

			intermediateRecruit.addArg(intermediateProduct);
		intermediateCase.addArg(intermediateRecruit);

			DefaultClause intermediateDefault = new DefaultClause();

			intermediateDefault.addArg(0.0);
		intermediateCase.addArg(intermediateDefault);

		result.setFunction(intermediateCase);
		return result;
	}

	// A subroutine for addBotkinRecruitmentEq
	// finally, shade-intolerant:
	static Equation makeBotkinIntolerantRecruitmentEq(
			EquationSet e, ParamObjTable speciesTable) {
		Equation result = new Equation();
		Description d = new Description(); 
		d.setMeaning("The recruitment equation for shade-intolerant species.");
		d.setName("Recruitment (shade-intolerant)");
		d.setNeededFor("Simulation");
		d.setSymbol("recruitment (intolerant)");
		d.setUnits("Trees");
		result.setDescription(d);

		Case intolerantCase = new Case();

			TestClause intolerantRecruit = new TestClause();

				And intolerantRecruitTest = new And();
				GreaterThan intolerantLightTest = new GreaterThan();
				intolerantLightTest.addArg(new GetAvailLight());
				// GreaterThan against 0.989999 stands in for light >= 0.99, because no >= operator
				// is available.
				intolerantLightTest.addArg(0.99 - 0.000001);
				intolerantLightTest.setComment("fudged since we don't have >= operator");
				GreaterThan intolerantSiteTest = new GreaterThan();
				// Site quality must be strictly above 0. A site where any of the three factors is
				// 0 recruits nothing.
				intolerantSiteTest.addArg(e.getEquation("site quality"));
				intolerantSiteTest.addArg(0.0);

				intolerantRecruitTest.addArg(intolerantLightTest);
				intolerantRecruitTest.addArg(intolerantSiteTest);
				intolerantRecruit.addArg(intolerantRecruitTest);

				// Unlike the other two cases, the sapling count here is scaled again by Light
				// Factor and Site Quality. For example, a draw of 0.5 with maxSaplings 20, light
				// factor 0.8 and site quality 0.5 gives 0.5 * 20 * 0.8 * 0.5 = 4.
				Product intolerantProduct = new Product();
				Random intolerantRandomFactor = new Random();
				intolerantRandomFactor.addArg(1.0);
				intolerantProduct.addArg(intolerantRandomFactor);
				GetSpeciesParam intolerantGetMaxSaplings = new GetSpeciesParam();
				intolerantGetMaxSaplings.addArg(new Constant(speciesTable.getParameter("maxSaplings")));
				intolerantProduct.addArg(intolerantGetMaxSaplings);
				intolerantProduct.addArg(e.getEquation("Light Factor"));
				intolerantProduct.addArg(e.getEquation("Site Quality"));
		
			intolerantRecruit.addArg(intolerantProduct);

		intolerantCase.addArg(intolerantRecruit);

			DefaultClause intolerantDefault = new DefaultClause();

				intolerantDefault.addArg(0.0);
			intolerantCase.addArg(intolerantDefault);

		result.setFunction(intolerantCase);
		return result;
	}

	/**
	* This method returns an the "Recruitment Size" equation used by
	* getBotkinEqSet(), and adds it to the EquationSet given. As shall
	* be seen, since all species recruit into the same size class, this
	* equation and all of its sub-equations are trivial.
	* 
	* @param e The EquationSet to which the equation(s) should be added.
	*
	* @return The top recruitment size equation (see
	* 	{@link EQType#RECRUITMENTSIZE}).
	*/
	static Equation addBotkinRecruitmentSizeEq(EquationSet e) {
		Equation result = new Equation();
		Description d = new Description(); 
		d.setMeaning("The recruitment size equation: " + 
			"gives the size of newly recruited saplings.");
		d.setName("Recruitment Size");
		d.setNeededFor("Simulation");
		d.setSymbol("recruitment size");
		d.setUnits("cm");
		result.setDescription(d);

		// Every species recruits at the same fixed diameter of 0.1 cm.
		Constant c = new Constant(0.1);
		result.setFunction(c);

		e.addEquation(result);
		return result;
	}

	/**
	* This method returns a "Growth" equation as used by getBotkinEqSet(), 
	* and add it to the EquationSet given.
	*
	* @param e The EquationSet to which the equation(s) should be added.
	* @param treeTable The tree table for the current simulation.
	* @param speciesTable The species table for the current simulation.
	*
	* @return The top growth equation (see {@link EQType#GROWTH}).
	*/
	static Equation addBotkinGrowthEq(
			EquationSet e, ParamObjTable treeTable, ParamObjTable speciesTable) {
		Equation result = new Equation();
		Description d = new Description(); 
		d.setMeaning(
			"The growth equation: returns the amount to increase a tree's " +
			"diameter in one year.");
		d.setName("Growth");
		d.setNeededFor("Simulation");
		d.setSymbol("growth");
		d.setUnits("cm");
		result.setDescription(d);

		// Growth = Limiting Factors * Maximum Potential Growth. The two sub-equations are added to
		// e before Growth itself.
		Product p = new Product();

		// Add the limiting factors sub-equations:
		Equation limitingFactors = makeBotkinLimitingFactorsEq(e);
		e.addEquation(limitingFactors);
			p.addArg(limitingFactors);
		
		Equation maxPotGrowth = 
			makeBotkinMaxPotentialGrowthEq(treeTable, speciesTable);
		e.addEquation(maxPotGrowth);
			p.addArg(maxPotGrowth);

		result.setFunction(p);
		
		e.addEquation(result);
		return result;
	}

	// A subroutine of addBotkinGrowthEq
	static Equation makeBotkinLimitingFactorsEq(EquationSet e) {
		Equation result = new Equation();
		Description d = new Description(); 
		d.setMeaning(
			"The limiting factors to growth: Returns the proportion of its " +
			"maximum potential growth by which a tree will grow.");
		d.setName("Limiting Factors");
		d.setNeededFor("Growth");
		d.setSymbol("limiting factors");
		d.setUnits("Scalar [0-1]");
		result.setDescription(d);

		Product p = new Product();
			p.addArg(e.getEquation("Light Factor"));
			p.addArg(e.getEquation("Site Quality"));

		result.setFunction(p);

		return result;
	}

	// A subroutine of addBotkinGrowthEq
	static Equation makeBotkinMaxPotentialGrowthEq(
		ParamObjTable treeTable, ParamObjTable speciesTable) {
		Equation result = new Equation();

		Description d = new Description(); 
		d.setMeaning(
			"The maximum potential growth equation: Returns the increase " +
			"in a tree's diameter under ideal conditions.");
		d.setName("Maximum Potential Growth");
		d.setNeededFor("Growth");
		d.setSymbol("max. pot. growth");
		d.setUnits("cm");
		result.setDescription(d);

		// Computes g * D * (1 - D*H / (Dmax*Hmax)) / (274 + 3*b2*D - 4*b3*D^2). Worked example
		// with g 100, D 10, H 500, Dmax 100, Hmax 2500, b2 50 and b3 -0.25: the numerator is 100 *
		// 10 * (1 - 0.02) = 980, and the denominator is 274 + 1500 + 100 = 1874. That gives about
		// 0.52 cm. Once D*H reaches Dmax*Hmax, the numerator becomes 0 or negative.
		Quotient q = new Quotient();

			Product numerator = new Product();
				GetSpeciesParam getGrowthRate = new GetSpeciesParam();
				getGrowthRate.addArg(new Constant(speciesTable.getParameter("g")));
			numerator.addArg(getGrowthRate);
				GetTreeParam getDiameter1 = new GetTreeParam();
				getDiameter1.addArg(new Constant(treeTable.getParameter("diameter")));
			numerator.addArg(getDiameter1);
				Difference numeratorDiff = new Difference();
				numeratorDiff.addArg(1.0);
					Quotient sizeFraction = new Quotient();
						Product sizeFractionTop = new Product();
							GetTreeParam getDiameter2 = new GetTreeParam();
							getDiameter2.addArg(new Constant(treeTable.getParameter("diameter")));
							GetTreeParam getTreeHeight = new GetTreeParam();
							getTreeHeight.addArg(new Constant(treeTable.getParameter("height")));
						sizeFractionTop.addArg(getDiameter2);
						sizeFractionTop.addArg(getTreeHeight);
						Product sizeFractionBottom = new Product();
							GetSpeciesParam getMaxDiameter = new GetSpeciesParam();
							getMaxDiameter.addArg(new Constant(speciesTable.getParameter("maxDiameter")));
							GetSpeciesParam getMaxHeight = new GetSpeciesParam();
							getMaxHeight.addArg(new Constant(speciesTable.getParameter("maxHeight")));
						sizeFractionBottom.addArg(getMaxDiameter);
						sizeFractionBottom.addArg(getMaxHeight);
					sizeFraction.addArg(sizeFractionTop);
					sizeFraction.addArg(sizeFractionBottom);
				numeratorDiff.addArg(sizeFraction);
			numerator.addArg(numeratorDiff);
			
			Sum denominator = new Sum();
				denominator.addArg(274.0);
				
				Product denomTermTwo = new Product();
					denomTermTwo.addArg(3.0);
					GetSpeciesParam getB2 = new GetSpeciesParam();
					getB2.addArg(new Constant(speciesTable.getParameter("b2")));
				denomTermTwo.addArg(getB2);
				GetTreeParam getDiameter3 = new GetTreeParam();
				getDiameter3.addArg(new Constant(treeTable.getParameter("diameter")));
				denomTermTwo.addArg(getDiameter3);


				Product denomTermThree = new Product();
					denomTermThree.addArg(-4.0);
					GetSpeciesParam getB3 = new GetSpeciesParam();
					getB3.addArg(new Constant(speciesTable.getParameter("b3")));
				denomTermThree.addArg(getB3);
					Power power = new Power();
					GetTreeParam getDiameter4 = new GetTreeParam();
					getDiameter4.addArg(new Constant(treeTable.getParameter("diameter")));
					power.addArg(getDiameter4);
					power.addArg(2.0);
				denomTermThree.addArg(power);

				denominator.addArg(denomTermTwo);
				denominator.addArg(denomTermThree);

			q.addArg(numerator);
			q.addArg(denominator);

			result.setFunction(q);
		
			return result;
	}

	/**
	* This method returns the "Diameter" equation used by getBotkinEqSet(), 
	* and add it to the EquationSet given (so that the top Diameter equation 
	* can later be associated with the diameter value-equation of the tree
	* parameter-object). 
	*
	* @param e The EquationSet to which the equations should be added.
	* @param treeTable The tree table for the current simulation.
	*
	* @return The top Diameter from the equation generated (in case it is
	* useful).
	*/
	static Equation addDiameterEquation(
		EquationSet e, ParamObjTable treeTable) {
		Equation result = new Equation();
		Description d = new Description(); 
		d.setMeaning("The diameter equation: Returns a tree's new " + 
			"diameter after growth.");
		d.setName("Diameter");
		d.setNeededFor("Simulation");
		d.setSymbol("diameter");
		d.setUnits("cm");
		result.setDescription(d);

		// The new diameter is the current diameter plus this year's Growth.
		Sum s = new Sum();
			GetTreeParam getDiam = new GetTreeParam();
			getDiam.addArg(new Constant(treeTable.getParameter("diameter")));
		s.addArg(getDiam);
		s.addArg(e.getEquation("Growth"));
		result.setFunction(s);

		e.addEquation(result);
		return result;	
	}

	/**
	* This method returns the "Death" equation used by getBotkinEqSet(), 
	* and add it to the EquationSet given.
	*
	* @param e The EquationSet to which the equations should be added.
	* @param speciesTable The species table for the current simulation.
	*
	* @return The top Death from the equation generated (in case it is
	* useful).
	*/
	static Equation addBotkinDeathEq(EquationSet e, ParamObjTable speciesTable)  {

		// Generate the description
		Equation result = new Equation();
		Description d = new Description(); 
		d.setMeaning("The death equation: returns true if a tree should die.");
		d.setName("Death");
		d.setNeededFor("Simulation");
		d.setSymbol("death");
		d.setUnits("None");
		result.setDescription(d);

		// Generate the subequations:
		Case c = new Case();

		// Random stochastic death:
		TestClause stochasticClause = new TestClause();
		Equation stochasticTest = makeBotkinStochasticDeathTest(speciesTable);
		e.addEquation(stochasticTest);
		stochasticClause.addArg(stochasticTest);
		stochasticClause.addArg(true);

		// Death due to competition effects:
		TestClause competitionClause = new TestClause();
		Equation competitionTest = 
			makeBotkinCompetitionDeathTest(e, speciesTable);
		e.addEquation(competitionTest);
		competitionClause.addArg(competitionTest);
		competitionClause.addArg(true);

		// Defaults to false:
		DefaultClause defaultClause = new DefaultClause();
		defaultClause.addArg(false);

		// Now put it all together:
		c.addArg(stochasticClause);
		c.addArg(competitionClause);
		c.addArg(defaultClause);
		result.setFunction(c);

		e.addEquation(result);
		return result;
	}

	// A subroutine of addBotkinDeathEq:
	// Returns true if a tree should die due to stochastic fate:
	static Equation makeBotkinStochasticDeathTest(ParamObjTable speciesTable)  {
		Equation result = new Equation();

		Description d = new Description(); 
		d.setMeaning(
			"The stochastic death test: Returns true if a tree should " + 
			"die due to simple aging.");
		d.setName("Stochastic Death Test");
		d.setNeededFor("Death");
		d.setSymbol("stochastic test");
		d.setUnits("Boolean");
		result.setDescription(d);

		// Succeeds when a random draw falls below 4 / maximumAge. For example, with a maximumAge
		// of 400 the chance is 0.01 per year.
		LessThan stochasticTest = new LessThan();
			Random stochasticRandom = new Random();
			stochasticRandom.addArg(1.0);
		stochasticTest.addArg(stochasticRandom);
			Quotient mortalityRisk = new Quotient();
				GetSpeciesParam getMaxAge = new GetSpeciesParam();
				getMaxAge.addArg(new Constant(speciesTable.getParameter("maximumAge")));
			mortalityRisk.addArg(4.0);
			mortalityRisk.addArg(getMaxAge);
		stochasticTest.addArg(mortalityRisk);

		result.setFunction(stochasticTest);

		return result;
	}

	// A subroutine of addBotkinDeathEq:
	// Returns true if a tree should die due to competition effects:
	static Equation makeBotkinCompetitionDeathTest(
		EquationSet e, ParamObjTable speciesTable) {
		Equation result = new Equation();

		Description d = new Description(); 
		d.setMeaning(
			"The competition death test: Returns true if a tree should " + 
			"die due to stalled growth.");
		d.setName("Competition Death Test");
		d.setNeededFor("Death");
		d.setSymbol("competition test");
		d.setUnits("Boolean");
		result.setDescription(d);

		// Both conditions must hold: growth below the species minGrowthRate, and a separate draw
		// below 0.3. A tree with stalled growth therefore has a 0.3 chance of dying in a given
		// year if the draw is uniform.
		And competitionTest = new And();
			LessThan competitionGrowthTest = new LessThan();
				competitionGrowthTest.addArg(e.getEquation("Growth"));
				GetSpeciesParam getMinGrowth = new GetSpeciesParam();
				getMinGrowth.addArg(new Constant(speciesTable.getParameter("minGrowthRate")));
			competitionGrowthTest.addArg(getMinGrowth);
			LessThan competitionRandomTest = new LessThan();
				Random competitionRandom = new Random();
				competitionRandom.addArg(1.0);
			competitionRandomTest.addArg(competitionRandom);
			competitionRandomTest.addArg(0.3);
		competitionTest.addArg(competitionGrowthTest);
		competitionTest.addArg(competitionRandomTest);

		result.setFunction(competitionTest);

		return result;
	}

	/**
	* This method returns the "Life" equation used by getBotkinEqSet(), 
	* and add it to the EquationSet given (so that the top Life equation 
	* can later be associated with the isAlive value-equation of the tree
	* parameter-object). 
	*
	* @param e The EquationSet to which the equations should be added.
	* @param treeTable The tree table for the current simulation.
	*
	* @return The top Life from the equation generated (in case it is
	* useful).
	*/
	static Equation addLifeEquation(EquationSet e, ParamObjTable treeTable) {
		Equation result = new Equation();
		Description d = new Description(); 
		d.setMeaning(
			"The life equation: Returns true if a tree lives through the " +
			"year, or false if it dies this year.");
		d.setName("Life");
		d.setNeededFor("Simulation");
		d.setSymbol("life");
		d.setUnits("Boolean");
		result.setDescription(d);

		// A tree is alive next year only if it is alive now and Death is false. Once isAlive is
		// false, this equation keeps it false.
		And a = new And();
			GetTreeParam getLife = new GetTreeParam();
			getLife.addArg(new Constant(treeTable.getParameter("isAlive")));
		a.addArg(getLife);
			Not notDead = new Not();
		a.addArg(notDead);
			notDead.addArg(e.getEquation("Death"));

		result.setFunction(a);
		
		e.addEquation(result);
		return result;	
	}

	/**
	* This method returns the "Height" equation used by
	* getBotkinEqSet(), and add it to the EquationSet given (so that the
	* top Height equation can later be associated with the height
	* value-equation of the tree parameter-object).
	
	* @param e The EquationSet to which the equations should be added.
	* @param speciesTable The species table for the current simulation.
	*
	* @return The top Height from the equation generated (in case it is
	* useful).
	*/
	static Equation addHeightEquation(EquationSet e, ParamObjTable speciesTable)  {
		Equation result = new Equation();
		Description d = new Description(); 
		d.setMeaning(
			"The height equation: Returns a tree's height  based on its " +
			"species and new diameter.");
		d.setName("Height");
		d.setNeededFor("Simulation");
		d.setSymbol("height");
		d.setUnits("cm");
		result.setDescription(d);

		// Computes height as b3 * D^2 + b2 * D + 137, where D is the new diameter from the
		// Diameter equation, not the stored one. For example, with D 10, b2 50 and b3 -0.25: -25 +
		// 500 + 137 = 612 cm.
		Sum s = new Sum();
			Product firstTerm = new Product();
				GetSpeciesParam getB3 = new GetSpeciesParam();
				getB3.addArg(new Constant(speciesTable.getParameter("b3")));
			firstTerm.addArg(getB3);
				Power square = new Power();
				square.addArg(e.getEquation("Diameter"));
				square.addArg(2.0);
			firstTerm.addArg(square);
			Product secondTerm = new Product();
				GetSpeciesParam getB2 = new GetSpeciesParam();
				getB2.addArg(new Constant(speciesTable.getParameter("b2")));
			secondTerm.addArg(getB2);
			secondTerm.addArg(e.getEquation("Diameter"));

		s.addArg(firstTerm);
		s.addArg(secondTerm);
		s.addArg(137.0);
		result.setFunction(s);
		
		e.addEquation(result);
		return result;
	}

	/**
	* This method returns the Age equation used by
	* getBotkinEqSet(), and add it to the EquationSet given (so that the
	* top Age equation can later be associated with the age
	* value-equation of the tree parameter-object).
	
	* @param e The EquationSet to which the equations should be added.
	* @param treeTable The tree table for the current simulation.
	*
	* @return The top Age from the equation generated (in case it is
	* useful).
	*/
	static Equation addAgeEquation(EquationSet e, ParamObjTable treeTable)  {
		Equation result = new Equation();
		Description d = new Description(); 
		d.setMeaning(
			"The age equation: Increments a tree's diameter every year.");
		d.setName("Age");
		d.setNeededFor("Simulation");
		d.setSymbol("Age");
		d.setUnits("Years");
		result.setDescription(d);

		// Age advances by exactly 1 each time this equation is evaluated.
		Sum s = new Sum();
			GetTreeParam getAgeParam = new GetTreeParam();
			getAgeParam.addArg(new Constant(treeTable.getParameter("age")));
		s.addArg(getAgeParam);
			s.addArg(1.0);
		result.setFunction(s);
		
		e.addEquation(result);
		return result;
	}

}
