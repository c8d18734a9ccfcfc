/*
 * Stand-in for orbital.logic.imp.Formula of the orbital library, which no registry serves.
 * Only the members called by hermes.hgql are here; the formula itself is a LogicNG formula
 * (org.logicng:logicng), built by orbital.moon.logic.ClassicalLogic.
 */
package orbital.logic.imp;

/**
 * A propositional formula over named atoms.
 */
public class Formula {
	/**
	 * The LogicNG formula this formula stands for.
	 */
	private final org.logicng.formulas.Formula m_formula;

	/**
	 * Wraps the given LogicNG formula.
	 * 
	 * @param p_formula
	 *            The LogicNG formula.
	 */
	public Formula(org.logicng.formulas.Formula p_formula) {
		m_formula = p_formula;
	}

	/**
	 * @return The LogicNG formula this formula stands for.
	 */
	public org.logicng.formulas.Formula getFormula() {
		return m_formula;
	}

	/**
	 * Returns the conjunction of this formula and the given one.
	 * 
	 * @param p_formula
	 *            The other formula.
	 * @return this &amp; p_formula
	 */
	public Formula and(Formula p_formula) {
		return new Formula(m_formula.factory().and(m_formula,
				m_formula.factory().importFormula(p_formula.m_formula)));
	}

	/**
	 * Returns the disjunction of this formula and the given one.
	 * 
	 * @param p_formula
	 *            The other formula.
	 * @return this | p_formula
	 */
	public Formula or(Formula p_formula) {
		return new Formula(m_formula.factory().or(m_formula,
				m_formula.factory().importFormula(p_formula.m_formula)));
	}

	/**
	 * Prints the formula with | between disjuncts, &amp; between conjuncts and ~ before a negated
	 * atom, with brackets only where a disjunction sits inside a conjunction or negation; a
	 * formula in disjunctive form thus prints as A &amp; ~C | B &amp; ~C.
	 */
	@Override
	public String toString() {
		return m_formula.toString();
	}
}
