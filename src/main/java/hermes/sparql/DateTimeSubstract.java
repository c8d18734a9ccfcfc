package hermes.sparql;

import com.hp.hpl.jena.sparql.expr.ExprEvalException;
import com.hp.hpl.jena.sparql.expr.NodeValue;
import com.hp.hpl.jena.sparql.function.FunctionBase2;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * SPARQL function hermesFunction:DateTimeSubstract(dateTime, "N UNIT") (PREFIX hermesFunction:
 * &lt;java:hermes.sparql.&gt;): the xsd:dateTime less N units, where UNIT is HOUR, DAY, WEEK, MONTH,
 * QUARTER or YEAR; e.g. DateTimeSubstract(Now(), "2 WEEK") is two weeks ago.
 */
public class DateTimeSubstract extends FunctionBase2
{
    /**
     * @param p_dateTime the xsd:dateTime to count back from
     * @param p_period the period as "N UNIT"
     * @return the xsd:dateTime p_period before p_dateTime
     */
    @Override
    public NodeValue exec(NodeValue p_dateTime, NodeValue p_period)
    {
        String[] period = p_period.getString().trim().split("\\s+");
        int amount = Integer.parseInt(period[0]);
        GregorianCalendar calendar = p_dateTime.getDateTime().toGregorianCalendar();
        if (period[1].equals("HOUR")) {
            calendar.add(Calendar.HOUR_OF_DAY, -amount);
        } else if (period[1].equals("DAY")) {
            calendar.add(Calendar.DAY_OF_MONTH, -amount);
        } else if (period[1].equals("WEEK")) {
            calendar.add(Calendar.WEEK_OF_YEAR, -amount);
        } else if (period[1].equals("MONTH")) {
            calendar.add(Calendar.MONTH, -amount);
        } else if (period[1].equals("QUARTER")) {
            calendar.add(Calendar.MONTH, -3 * amount);
        } else if (period[1].equals("YEAR")) {
            calendar.add(Calendar.YEAR, -amount);
        } else {
            throw new ExprEvalException("DateTimeSubstract: unknown unit " + period[1]);
        }
        return NodeValue.makeDateTime(calendar);
    }
}
