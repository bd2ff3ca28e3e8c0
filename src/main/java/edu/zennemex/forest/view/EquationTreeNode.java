/*
 * Builds a Swing tree node for each part of an equation, recursively adding a child node for every
 * argument of a function, and renders each node as small HTML text. The label is a function's
 * symbol, a parameter reference shown as name(table), or the user object's own text, followed by
 * the part's comment in italics. Long comments are wrapped with <br> breaks, and the wrapped text
 * is cached against the comment string so repeated repaints reuse it.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.eq.Constant;
import edu.zennemex.forest.eq.Function;
import edu.zennemex.forest.eq.FunctionArg;
import edu.zennemex.forest.eq.GetParam;
import edu.zennemex.forest.eq.ParamValue;
import edu.zennemex.forest.eq.Parameter;
import edu.zennemex.forest.eq.Value;

import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;

public class EquationTreeNode extends DefaultMutableTreeNode {

    public static final String TEXT_BEGIN = "<html><font size=\"2\">";
    public static final String TEXT_END = "</font></html>";
    public static final String COMMENT_BEGIN = "  -- <i>";
    public static final String COMMENT_END = "</i>";
    public static final String COMMENT_LINE_BREAK = "<br>";
    /**
     * Soft wrap width for comments in characters; a word that would bring a line to 40 or more
     * starts a new line instead.
     */
    public static final int LINE_LENGTH = 40;

    protected String commentWithLineBreaks = null;
    protected String originalComment = null;

    public EquationTreeNode(FunctionArg f) {
        super(f);
        // GetParam nodes stay leaves: their argument is shown inside the label by toString rather
        // than as a child node.
        if(f instanceof Function && !(f instanceof GetParam)){
            Function function = (Function) f;
            for(int i=0; i<function.getArguments().size(); i++){
                FunctionArg arg = function.getArgumentAt(i);
                EquationTreeNode argNode = new EquationTreeNode(arg);
                this.add(argNode);
            }
        }
    }

    public String toString() {
        String nodeLabel;

        if (getUserObject() instanceof Function
                && !(getUserObject() instanceof GetParam)) {
            nodeLabel = ((Function) getUserObject()).getSymbol();

            // The label is rendered as HTML, so a bare less-than sign would be read as the start
            // of a tag.
            if (nodeLabel.equals("<")) {
                nodeLabel = "&lt;";
            }
        }
        else if (getUserObject() instanceof GetParam) {
            // Expects the first argument to be a Constant whose value is a ParamValue; the label
            // becomes the parameter's name followed by its table in parentheses.
            Constant pconst = (Constant) ((GetParam) getUserObject()).getArguments().elementAt(0);
            Value constVal = pconst.getValue();

            // this cast seems suspect right here!!!
            Parameter param = ((ParamValue) constVal).getParameter();

            nodeLabel = param.getDescription().getName() + "(" + param.getTable() + ")";
        } else {
            nodeLabel = super.toString();
        }

        String comment = getCommentWithLineBreaks();
        if (comment != null && comment.length() != 0) {
            return TEXT_BEGIN + nodeLabel + COMMENT_BEGIN + comment + COMMENT_END + TEXT_END;
        }
        else {
            return TEXT_BEGIN + nodeLabel + TEXT_END;
        }
    }

    public boolean getAllowsChildren() {
        // True for every Function, including GetParam, even though the constructor gives GetParam
        // nodes no children.
        return getUserObject() instanceof Function;
    }

    /**
     * Walk through the comment and insert <br> where necessary
     */
    protected String getCommentWithLineBreaks() {
        String comment = ((FunctionArg) getUserObject()).getComment();
        if (comment == null || comment.length() == 0) {
            return null;
        }

        // The cache check is by reference: the wrapped text is reused only while the user object
        // returns the very same String instance, and an equal but new string is wrapped again.
        if (comment == originalComment) {
            return commentWithLineBreaks;
        }

        // Comments under 40 characters are cached and returned without any breaks.
        if (comment.length() < LINE_LENGTH) {
            originalComment = commentWithLineBreaks = comment;

            return comment;
        }

        StringBuffer sb = new StringBuffer();

        // StringTokenizer splits on whitespace, so runs of spaces, tabs or newlines come out as
        // single spaces.
        StringTokenizer tokenizer = new StringTokenizer(comment);

        for (int pos = 0; tokenizer.hasMoreElements();) {
            String currentToken = tokenizer.nextToken();
            int currentTokenLength = currentToken.length();

            // pos counts characters on the current output line. Example: with pos 35 and a
            // 5-letter word, 35+5=40 reaches the limit, so <br> is emitted and pos becomes 5. A
            // word at the start of a line is never broken, so a word longer than 40 stays whole on
            // its own line.
            if ((pos + currentTokenLength >= LINE_LENGTH) && (pos != 0)) {
                sb.append(COMMENT_LINE_BREAK + currentToken);
                pos = currentTokenLength;
            }
            else if (pos == 0) {
                sb.append(currentToken);
                pos += currentTokenLength;
            }
            else {
                sb.append(" " + currentToken);
                pos += (currentTokenLength + 1);
            }
        }

        originalComment = comment;
        commentWithLineBreaks = sb.toString();

        return commentWithLineBreaks;
    }
}
