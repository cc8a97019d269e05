/*
 * Lists the direct child statements of a statement for the tree walks in Method. Block contents, a
 * labelled statement's body and loop bodies come from getStatements; switch entries, entry
 * statements, if branches and try, catch and finally blocks come from getBifurcationStatements;
 * getAllStatements joins the two lists in that order. Any other statement, and any expression
 * inside a statement, yields no children, so the walks treat them as leaves.
 */
package norverex.transformation;

import japa.parser.ast.stmt.BlockStmt;
import japa.parser.ast.stmt.CatchClause;
import japa.parser.ast.stmt.DoStmt;
import japa.parser.ast.stmt.ForStmt;
import japa.parser.ast.stmt.ForeachStmt;
import japa.parser.ast.stmt.IfStmt;
import japa.parser.ast.stmt.LabeledStmt;
import japa.parser.ast.stmt.Statement;
import japa.parser.ast.stmt.SwitchEntryStmt;
import japa.parser.ast.stmt.SwitchStmt;
import japa.parser.ast.stmt.TryStmt;
import japa.parser.ast.stmt.WhileStmt;

import java.util.LinkedList;
import java.util.List;

public class Sentence {
	public static List<Statement> getAllStatements(Statement statement) {
		List<Statement> statements = new LinkedList<Statement>();
		// Order matters because Method walks children by index and resumes at a child's position;
		// the two helpers match separate statement kinds, so at most one of the lists is
		// non-empty.
		statements.addAll(getStatements(statement));
		statements.addAll(getBifurcationStatements(statement));
		return statements;
	}
	
	public static List<Statement> getStatements(Statement statement) {
		List<Statement> statements = new LinkedList<Statement>();
		if (statement instanceof BlockStmt) { 
			List<Statement> blockStmts = ((BlockStmt) statement).getStmts();
			// A block with no statements has a null list here, which gives no children.
			if (blockStmts != null) statements.addAll(blockStmts);
		} else if (statement instanceof LabeledStmt) {
			statements.add(((LabeledStmt) statement).getStmt());
		} else if (statement instanceof ForStmt) {
			Statement body = ((ForStmt) statement).getBody();
			statements.add(body);
		} else if (statement instanceof WhileStmt) {
			Statement body = ((WhileStmt) statement).getBody();
			statements.add(body);
		} else if (statement instanceof DoStmt) {
			Statement body = ((DoStmt) statement).getBody();
			statements.add(body);
		} else if (statement instanceof ForeachStmt) {
			Statement body = ((ForeachStmt) statement).getBody();
			statements.add(body);
		}
		return statements;
	}
 
	public static List<Statement> getBifurcationStatements(Statement statement) {
		List<Statement> statements = new LinkedList<Statement>();
		if (statement instanceof SwitchEntryStmt) {
			SwitchEntryStmt switchEntryStmt = (SwitchEntryStmt) statement;
			List<Statement> stmts = switchEntryStmt.getStmts();
			// An entry with no statements of its own (fall-through or empty default) has a null list.
			if (stmts != null) {
				for (Statement switchStatement : stmts) {
					statements.add(switchStatement);
				}
			}
		} else if (statement instanceof SwitchStmt) {
			SwitchStmt switchStmt = (SwitchStmt) statement;
			List<SwitchEntryStmt> switchEntryStmts = switchStmt.getEntries();
			// A switch with no entries has a null list.
			if (switchEntryStmts != null) {
				for (SwitchEntryStmt switchEntryStmt : switchEntryStmts) {
					statements.add(switchEntryStmt);
				}
			}
		} else if (statement instanceof IfStmt) {
			IfStmt ifStmt = (IfStmt) statement;
			Statement thenStmt = ifStmt.getThenStmt();
			Statement elseStmt = ifStmt.getElseStmt();
			// The then branch is always at index 0, and the else branch, when present, is at index
			// 1.
			statements.add(thenStmt);
			if (elseStmt != null) statements.add(elseStmt);
		} else if (statement instanceof TryStmt) {
			TryStmt tryStmt = (TryStmt) statement;
			List<CatchClause> catchs = tryStmt.getCatchs();
			Statement finallyBlock = tryStmt.getFinallyBlock();
			// Children come in the order try block, then each catch block in source order, then
			// finally, so a walk visits them in that order.
			statements.add(tryStmt.getTryBlock());
			if (catchs != null) {
				for (CatchClause catchClause : catchs) {
					statements.add(catchClause.getCatchBlock());
				}
			}
			if (finallyBlock != null) statements.add(finallyBlock);
		}
		return statements;
	}
	
}
