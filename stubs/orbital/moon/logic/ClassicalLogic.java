/*
 * Stand-in for orbital.moon.logic.ClassicalLogic of the orbital library, which no registry serves.
 * Only the members called by hermes.hgql are here: parsing a propositional formula written with
 * &, |, ~ and brackets, and turning a formula into disjunctive form. Both are handed on to
 * LogicNG (org.logicng:logicng), whose parser takes the same operators and atoms such as
 * _Google_competitorOf_Microsoft, 1Google and UNKNOWN; atoms that hold a '?', such as
 * ?filterrel1, are parsed under a stand-in name and then given their own name back.
 */
package orbital.moon.logic;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.logicng.datastructures.Substitution;
import org.logicng.formulas.FormulaFactory;
import org.logicng.formulas.Variable;
import org.logicng.io.parsers.ParserException;
import org.logicng.transformations.dnf.DNFFactorization;

import orbital.logic.imp.Formula;

/**
 * Classical propositional logic.
 */
public class ClassicalLogic {
	/**
	 * An atom that holds a '?', which LogicNG's parser refuses.
	 */
	private static final Pattern ATOM_WITH_QUESTION_MARK = Pattern.compile("[^\\s&|~()]*\\?[^\\s&|~()]*");

	/**
	 * The factory holding the formulas made by this logic.
	 */
	private final FormulaFactory m_factory = new FormulaFactory();

	/**
	 * Parses a formula written with | (or), &amp; (and), ~ (not) and brackets; ~ binds tighter
	 * than &amp;, and &amp; tighter than |. An atom may hold a '?' anywhere, and keeps its name
	 * as written.
	 * 
	 * @param p_expression
	 *            The formula as text.
	 * @return The formula.
	 * @throws ParserException
	 *             If the text is no formula, for example when an atom holds a ':'.
	 */
	public Formula createExpression(String p_expression) throws ParserException {
		Substitution names = new Substitution();
		Matcher atom = ATOM_WITH_QUESTION_MARK.matcher(p_expression);
		StringBuffer text = new StringBuffer();
		while (atom.find()) {
			Variable standIn = m_factory.variable("@Q" + names.size());
			names.addMapping(standIn, m_factory.variable(atom.group()));
			atom.appendReplacement(text, standIn.name());
		}
		atom.appendTail(text);
		return new Formula(m_factory.parse(text.toString()).substitute(names));
	}

	/**
	 * Transformations of formulas.
	 */
	public static class Utilities {
		/**
		 * Returns an equivalent formula in disjunctive normal form: a disjunction of
		 * conjunctions of atoms and negated atoms.
		 * 
		 * @param p_formula
		 *            The formula.
		 * @param p_simplifying
		 *            Not used: LogicNG already drops repeated operands.
		 * @return The formula in disjunctive normal form.
		 */
		public static Formula disjunctiveForm(Formula p_formula,
				boolean p_simplifying) {
			return new Formula(p_formula.getFormula().transform(
					new DNFFactorization()));
		}
	}
}
