package hermes.sparql;

import com.hp.hpl.jena.sparql.expr.NodeValue;
import com.hp.hpl.jena.sparql.function.FunctionBase0;

import java.util.GregorianCalendar;

/**
 * SPARQL function hermesFunction:Now() (PREFIX hermesFunction: &lt;java:hermes.sparql.&gt;): the
 * current time as an xsd:dateTime.
 */
public class Now extends FunctionBase0
{
    /**
     * @return the current time as an xsd:dateTime
     */
    @Override
    public NodeValue exec()
    {
        return NodeValue.makeDateTime(new GregorianCalendar());
    }
}
